// Stand-in for the ANT+ plugin SDK's environment data receiver (served nowhere).
package ant.environment;

import java.math.BigDecimal;

public interface EnvironmentListener {
    void onTemperatureUpdate(long estTimestamp, BigDecimal currentTemperature);
}
