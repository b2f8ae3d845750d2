/*
 * Declares a single CLIENT_TELEMETRY feature at version 1, plus an array that holds just that
 * feature.
 */
package signin.ipc;

import com.google.android.gms.common.Feature;

@SuppressWarnings({"unused"})
public abstract class TelemetryFeatures {
    public static final Feature clientTelemetry = new Feature("CLIENT_TELEMETRY", 1L);

    @SuppressWarnings("UnusedDeclaration")
    public static final Feature[] allFeatures = { clientTelemetry };
}
