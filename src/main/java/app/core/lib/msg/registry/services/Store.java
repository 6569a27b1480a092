/*
 * Opens the store with a Context and data, takes the outcome through notifyResult, and registers
 * an EventReporter with a limit.
 */
package app.core.lib.msg.registry.services;

import android.content.Context;
import app.core.msg.registry.callback.EventReporter;

/** Launches the store page and reports its result. */
public interface Store {
    void notifyResult(boolean success, String data);

    void launch(Context context, String data);

    void register(int limit, EventReporter reporter);
}
