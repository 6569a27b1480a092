/*
 * Declares an empty interface with no methods to implement.
 */
package app.callback;

public interface Callback2 {
}
