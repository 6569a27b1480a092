/*
 * Single-method callback that delivers a Request2 paired with a Record.
 */
package app.crash.callback;

import app.model.Record;
import app.model.Request2;

public interface ResultCallback {
    void onResult(Request2 request, Record record);
}
