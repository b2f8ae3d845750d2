// Stand-in for the ANT+ plugin SDK's release handle (served nowhere): close releases the plugin.
package ant.plugins;

public class PluginHandle {
    private final ColorPanelHolder plugin;

    PluginHandle(ColorPanelHolder plugin) {
        this.plugin = plugin;
    }

    public void close() {
        plugin.release();
    }
}
