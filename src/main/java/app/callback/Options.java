/*
 * Empty interface with no methods, usable as a type marker.
 */
package app.callback;

public interface Options {
}
