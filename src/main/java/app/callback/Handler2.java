/*
 * Empty interface with no members; implementing it adds only a type.
 */
package app.callback;

public interface Handler2 {
}
