// Stand-in for the ANT+ plugin SDK's plugin request settings (served nowhere).
package ant.plugins;

public class PluginConfig {
}
