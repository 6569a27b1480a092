/*
 * One shared instance holds the value in a public field that callers read and assign directly.
 */
package app.counter;

/** The time (ms) at which the analytics pipeline's current session started. */
public final class SequenceCounter {

    private static final SequenceCounter INSTANCE = new SequenceCounter();

    public long count;

    public static SequenceCounter getInstance() {
        return INSTANCE;
    }
}
