/*
 * Empty interface with no members, usable only to tag implementing classes.
 */
package app.callback.result;

public interface Marker {
}
