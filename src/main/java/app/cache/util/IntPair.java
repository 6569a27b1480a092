/*
 * Immutable holder of two ints. DeviceInfo fills it with a screen width as first and a height as
 * second.
 */
package app.cache.util;

/** Two ints: a width and a height. */
public final class IntPair {

    private final int first;
    private final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
