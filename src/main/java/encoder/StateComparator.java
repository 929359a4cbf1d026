package encoder;

import java.util.Comparator;

/** Orders states by their bit count, the cheapest first. */
public final class StateComparator implements Comparator<State> {
    @Override
    public int compare(State a, State b) {
        return a.bitCount - b.bitCount;
    }
}
