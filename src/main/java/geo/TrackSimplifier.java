package geo;

/**
 * Douglas-Peucker simplification of a run of track points: a point is kept when its distance
 * from the line between the kept neighbours exceeds the maximum error. Subclasses measure the
 * distance of point i3 from the line through points i1 and i2.
 */
public abstract class TrackSimplifier {
    final double maxError;

    public TrackSimplifier(double maxError) {
        this.maxError = maxError;
    }

    public abstract double distance(int i1, int i2, int i3);

    /**
     * Simplifies the points 0..count-1 and writes the indexes of the kept points, in order, to
     * kept. Returns how many were kept; the first and the last point are always kept.
     */
    public int simplify(int[] kept, int count) {
        // With two points or fewer nothing can be dropped, so every index is kept; kept must still
        // hold count entries.
        if (count <= 2) {
            for (int i = 0; i < count; i++) kept[i] = i;
            return count;
        }
        boolean[] keep = new boolean[count];
        keep[0] = true;
        keep[count - 1] = true;
        // Each pending span takes two slots, and the pending spans never overlap, so there are at
        // most count-1 of them and 2*count slots suffice.
        int[] stack = new int[2 * count];
        int top = 0;
        stack[top++] = 0;
        stack[top++] = count - 1;
        while (top > 0) {
            int last = stack[--top];
            int first = stack[--top];
            // Starting below zero lets a distance of 0 still pick an index; index stays -1 only
            // when the span has no inner point.
            double maxDistance = -1;
            int index = -1;
            for (int i = first + 1; i < last; i++) {
                double d = distance(first, last, i);
                if (d > maxDistance) {
                    maxDistance = d;
                    index = i;
                }
            }
            // A span with no inner point, or whose farthest point is within maxError, is final,
            // and its inner points stay dropped.
            if (index >= 0 && maxDistance > maxError) {
                keep[index] = true;
                stack[top++] = first;
                stack[top++] = index;
                stack[top++] = index;
                stack[top++] = last;
            }
        }
        int n = 0;
        for (int i = 0; i < count; i++) {
            if (keep[i]) kept[n++] = i;
        }
        return n;
    }
}
