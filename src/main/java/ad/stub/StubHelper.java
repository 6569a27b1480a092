/*
 * Its generic resolve never returns; throw null raises a NullPointerException.
 */
package ad.stub;

public class StubHelper {
    public <T> T resolve(T value) {
        throw null;
    }
}
