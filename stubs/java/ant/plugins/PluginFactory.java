// Stand-in for the ANT+ plugin SDK's plugin request (served nowhere): hands back the release handle;
// no plugin service runs here, so the plugin stays unconnected.
package ant.plugins;

import android.content.Context;

public final class PluginFactory {

    public static PluginHandle create(Context context, ColorPanelHolder plugin, PluginConfig config) {
        return new PluginHandle(plugin);
    }
}
