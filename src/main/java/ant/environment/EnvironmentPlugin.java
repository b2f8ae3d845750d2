/*
 * Wraps an external environment service as a plugin. create builds an instance through
 * PluginFactory, and createServiceIntent names the service component to reach. setListener stores
 * a callback and sends command 0xc9. Incoming messages whose arg1 is 0xc9 are unpacked from their
 * Bundle and handed to the listener as an estimated timestamp and the current temperature. Every
 * other message goes to the superclass.
 */
package ant.environment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import java.math.BigDecimal;

import ant.events.EventFlags;
import ant.plugins.ColorPanelHolder;
import ant.plugins.PluginConfig;
import ant.plugins.PluginFactory;
import ant.plugins.PluginHandle;

public final class EnvironmentPlugin extends ColorPanelHolder {
    EnvironmentListener listener;

    /**
     * Private, so instances come only from create, which passes a new one to PluginFactory along
     * with the config.
     */
    private EnvironmentPlugin() {
    }

    public static PluginHandle create(Context context, PluginConfig pluginConfig) {
        return PluginFactory.create(context, new EnvironmentPlugin(), pluginConfig);
    }

    public final void setListener(EnvironmentListener environmentListener) {
        this.listener = environmentListener;

        // Stores the listener before sending 0xc9, the arg1 value that handleMessage routes to it.
        this.sendCommand(0xc9);
    }

    @Override
    protected final String getName() {
        return "ANT+ Plugin: Environment";
    }

    @Override
    protected final int getDefaultChannel() {
        return 0;
    }

    @Override
    protected final Intent createServiceIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.dsi.ant.plugins.antplus",
                "com.dsi.ant.plugins.antplus.environment.EnvironmentService"));
        return intent;
    }

    @Override
    protected final void handleMessage(Message message) {
        if (message.arg1 != 0xc9) {
            super.handleMessage(message);
            return;
        }

        // With no listener set, 0xc9 messages are consumed and dropped rather than passed to the
        // superclass.
        if (this.listener != null) {
            Bundle bundle = message.getData();
            long estTimestamp = bundle.getLong("long_EstTimestamp");
            EventFlags.decode(bundle.getLong("long_EventFlags"));
            BigDecimal currentTemperature = (BigDecimal) bundle.getSerializable("decimal_currentTemperature");
            bundle.getLong("long_eventCount");
            BigDecimal lowLast24Hours = (BigDecimal) bundle.getSerializable("decimal_lowLast24Hours");
            BigDecimal highLast24Hours = (BigDecimal) bundle.getSerializable("decimal_highLast24Hours");

            this.listener.onTemperatureUpdate(estTimestamp, currentTemperature);
        }
    }
}
