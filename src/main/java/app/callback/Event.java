/*
 * Declares an empty interface; implementers gain a type but no behavior.
 */
package app.callback;

public interface Event {
    
}
