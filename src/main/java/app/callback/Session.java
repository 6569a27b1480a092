/*
 * Declares an empty interface that defines no methods or constants.
 */
package app.callback;

public interface Session {
}
