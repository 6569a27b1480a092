/*
 * Holds one shared session whose listener list receives every non-null Tag passed to dispatch,
 * which turns the Tag's count into either a success or an error callback.
 */
package app.device2;

import app.callback.result.ResultListener;
import app.model.Tag;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppSession {
    /**
     * A copy-on-write list lets dispatch iterate while other threads add or remove listeners,
     * without a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<ResultListener> listeners = new CopyOnWriteArrayList<>();
    public static AppSession instance;

    public static AppSession getInstance() {
        if (instance == null) {
            synchronized (AppSession.class) {
                if (instance == null) {
                    instance = new AppSession();
                }
            }
        }

        return instance;
    }

    public void addListener(Tag resultListener) {

    }

    /**
     * Counts 0 and 2 mean success. Any other count, for example 1, calls onError with code -1 and
     * the Tag's label. Null entries in the list are skipped.
     */
    public void dispatch(Tag result) {
        if (result == null) {
            return;
        }

        for (ResultListener listener : listeners) {
            if (listener != null) {
                if (result.count == 0 || result.count == 2) {
                    listener.onSuccess();
                } else {
                    listener.onError(-1, result.label);
                }
            }
        }
    }


}
