/*
 * Exchanges an authorization code for new tokens in the background; the null URL means no API
 * request follows.
 */
package app.strava;

import task.BackgroundTask;

final class RefreshCodeTask extends BackgroundTask
{
    final StravaClient client;
    final String code;

    RefreshCodeTask(StravaClient client, String code)
    {
        this.client = client;
        this.code = code;
    }

    @Override
    public final void runTask()
    {
        client.refreshAndExecute(code, null, null);
    }
}
