package calc;

/**
 * Sums the ascent of a track for three altitude sources (0 = GPS, 1 = SRTM3, 2 = barometer).
 * A rise counts only once it exceeds the scale (the ascent hysteresis in m); the slope is taken
 * over steps of at least the threshold (the minimum point distance in m). DataService calls the
 * same operations by its own names: setAscentEps, setPointMinDist, reset and addAltitude.
 */
public class AscentCalculator {
    static final int SOURCES = 3;

    /** Scale applied to each source's ascent, in source order. */
    public static float[] factors = {1.0f, 1.0f, 1.0f};

    /** Default minimum height step in metres per source: GPS is noisiest, the barometer finest. */
    public static final double[] ASCENT_THRESHOLD = {10.0, 5.0, 2.0};

    float scale = 1.0f;
    float threshold = 5.0f;

    /**
     * referenceAltitude is the hysteresis anchor. stepAltitude and stepDistance mark where the
     * current slope step began.
     */
    final double[] referenceAltitude = new double[SOURCES];
    final double[] stepAltitude = new double[SOURCES];
    final double[] stepDistance = new double[SOURCES];
    final double[] lastDistance = new double[SOURCES];
    final double[] ascent = new double[SOURCES];
    final double[] slope = new double[SOURCES];
    final boolean[] started = new boolean[SOURCES];

    public AscentCalculator() {
        clear();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    /** The altitude dialog's ascent filter: the scale under the dialog's name. */
    public void setCalibration(float calibration) {
        setScale(calibration);
    }

    public final void setAscentEps(float ascentEps) {
        setScale(ascentEps);
    }

    public final void setPointMinDist(float minDist) {
        setThreshold(minDist);
    }

    public final void reset() {
        clear();
    }

    public final void addAltitude(int source, double altitude, double distance, double accuracy) {
        update(source, altitude, distance, accuracy);
    }

    public void clear() {
        for (int i = 0; i < SOURCES; i++) {
            // The anchor and step values are not reset; the next point of a source sets them
            // again.
            started[i] = false;
            ascent[i] = 0.0;
            slope[i] = 0.0;
            lastDistance[i] = 0.0;
        }
    }

    /**
     * Adds a point of source i: its altitude (-9999 = none), the track distance in m and the
     * accuracy of the fix.
     */
    public void update(int i, double altitude, double distance, double accuracy) {
        if (i < 0 || i >= SOURCES || altitude == -9999.0) return;
        // Distance is kept even for the first point, so speed uses the latest distance.
        lastDistance[i] = distance;
        if (!started[i]) {
            started[i] = true;
            referenceAltitude[i] = altitude;
            stepAltitude[i] = altitude;
            stepDistance[i] = distance;
            return;
        }
        // With scale 5 and anchor 100, 104 adds nothing, and 106 adds 6 and moves the anchor to
        // 106. A drop below 101 moves the anchor down, so a later rise counts from the low.
        if (altitude > referenceAltitude[i] + scale) {
            ascent[i] += altitude - referenceAltitude[i];
            referenceAltitude[i] = altitude;
        } else if (altitude < referenceAltitude[i] - scale) {
            referenceAltitude[i] = altitude;
        }
        double step = distance - stepDistance[i];
        // step > 0 keeps a threshold of 0 or less from dividing by zero. E.g. a 2 m rise over 50 m
        // gives 4 %.
        if (step >= threshold && step > 0) {
            slope[i] = 100.0 * (altitude - stepAltitude[i]) / step;
            stepAltitude[i] = altitude;
            stepDistance[i] = distance;
        }
    }

    /** The ascent of source i in m. */
    public double getAscent(int i) {
        return ascent[i];
    }

    /** The slope of source i over its last step, in %. */
    public double slope(int i) {
        return slope[i];
    }

    /** The ascent of source i per km of track, in m/km. */
    public double speed(int i) {
        // E.g. 120 m ascent over 8000 m gives 15 m/km. With no distance yet the result is 0.
        return lastDistance[i] > 0 ? 1000.0 * ascent[i] / lastDistance[i] : 0.0;
    }
}
