/*
 * Empty interface; any class can implement it without adding methods.
 */
package app.callback;

public interface Info {
}
