/*
 * Keeps running statistics for one stretch of samples, either a whole track or a single lap, as
 * FitFileWriter feeds each sample through update. The first sample fixes the start time, position
 * and distance base. Later samples move the end values, raise maxima that start from zero, and
 * fold each value into running means.
 */
package app.cache.store;

final class SampleStats {
    long startTime;
    long endTime;
    long elapsed;
    long prevElapsed;
    long timeDelta;
    double startLon;
    double startLat;
    double endLon;
    double endLat;
    int count;
    float speed;
    float startDistance;
    float maxSpeed;
    float speedRatio;
    float maxA;
    float maxB;
    float maxC;
    float avgA;
    float avgB;
    float avgC;
    int lastT;
    final FitFileWriter owner;

    SampleStats(FitFileWriter owner) {
        this.owner = owner;
    }

    public void update(long time, double lat, double lon, float speed, float maxSpeed, int t, int heartrate, int dc, int cadence) {
        if (count == 0) {
            startTime = time;
            startLat = lat;
            startLon = lon;
            startDistance = speed;
        }
        endLat = lat;
        endLon = lon;
        endTime = time;
        // elapsed counts from the first sample, and timeDelta removes the paused seconds
        // FitFileWriter adds to prevElapsed.
        elapsed = time - startTime;
        timeDelta = elapsed - prevElapsed;
        // the distance passed in counts from the track start; a lap counts from its first sample
        this.speed = speed - startDistance;
        lastT = t;
        if (maxSpeed > this.maxSpeed) this.maxSpeed = maxSpeed;
        if (heartrate > maxA) maxA = heartrate;
        if (dc > maxB) maxB = dc;
        if (cadence > maxC) maxC = cadence;
        // On the first sample both the distance and elapsed are 0, so the float division gives NaN
        // until time advances.
        speedRatio = this.speed / (float) elapsed;
        // Running mean: an average of 100 over 2 samples and a new value of 130 give (200 + 130) /
        // 3 = 110.
        avgA = ((avgA * count) + (float) heartrate) / (count + 1);
        avgB = ((avgB * count) + (float) dc) / (count + 1);
        avgC = ((avgC * count) + (float) cadence) / (count + 1);
        count++;
    }
}
