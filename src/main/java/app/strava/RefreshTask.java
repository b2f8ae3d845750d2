/*
 * Refreshes the access token in the background, but only when it expires within five minutes; no
 * request follows.
 */
package app.strava;

import task.BackgroundTask;

final class RefreshTask extends BackgroundTask
{
    final StravaClient client;

    RefreshTask(StravaClient client)
    {
        this.client = client;
    }

    @Override
    public final void runTask()
    {
        client.refreshAndExecute(null, null, null);
    }
}
