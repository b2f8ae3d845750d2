package calc;

/**
 * Total ascent per altitude source (0 GPS, 1 SRTM3, 2 barometer). A source's climb is counted in
 * steps: the altitude must rise at least the ascent eps above the last base to add to the ascent,
 * and a fall of the same size moves the base down; a point counts only once the distance has
 * grown by the minimum point distance since that source's last counted point.
 */
public class AscentCalculator {

    /** Scale applied to each source's ascent, in source order. */
    public static float[] factors = {1.0f, 1.0f, 1.0f};

    /** Default minimum height step in metres per source: GPS is noisiest, the barometer finest. */
    public static final double[] ASCENT_THRESHOLD = {10.0, 5.0, 2.0};

    static final double UNDEFINED = -9999.0;

    double[] eps = ASCENT_THRESHOLD.clone();
    double pointMinDist = 5.0;
    final double[] ascent = new double[3];
    final double[] base = new double[3];
    final double[] lastDistance = new double[3];

    public AscentCalculator() {
        reset();
    }

    public final void setAscentEps(float ascentEps) {
        for (int i = 0; i < eps.length; i++) eps[i] = ascentEps;
    }

    public final void setPointMinDist(float minDist) {
        pointMinDist = minDist;
    }

    public final void reset() {
        for (int i = 0; i < ascent.length; i++) {
            ascent[i] = 0.0;
            base[i] = UNDEFINED;
            lastDistance[i] = -Double.MAX_VALUE;
        }
    }

    public final double getAscent(int source) {
        return ascent[source] * factors[source];
    }

    /** Adds one altitude (-9999: unknown, skipped) at the given track distance in metres. */
    public final void addAltitude(int source, double altitude, double distance, double accuracy) {
        if (altitude == UNDEFINED) return;
        if (base[source] == UNDEFINED) {
            base[source] = altitude;
            lastDistance[source] = distance;
            return;
        }
        if (distance - lastDistance[source] < pointMinDist) return;
        lastDistance[source] = distance;
        double delta = altitude - base[source];
        if (delta >= eps[source]) {
            ascent[source] += delta;
            base[source] = altitude;
        } else if (-delta >= eps[source]) {
            base[source] = altitude;
        }
    }
}
