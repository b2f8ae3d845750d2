// Stand-in for the ANT+ plugin SDK's event flags (served nowhere): decode(long) gives the set bits.
package ant.events;

import java.util.ArrayList;
import java.util.List;

public final class EventFlags {

    public static List<Integer> decode(long flags) {
        List<Integer> bits = new ArrayList<Integer>();
        for (int i = 0; i < 64; i++) {
            if ((flags & (1L << i)) != 0) bits.add(i);
        }
        return bits;
    }
}
