/*
 * Reads and adds to an int count.
 */
package app.core.lib.msg.registry.services;

/** A running count, told of configuration changes. */
public interface CounterSnapshot {
    int getCount();

    void add(int amount);

    void onConfigChanged();
}
