/*
 * Ad handling contract: init with the Application, prepare, then load, check, show and close ads
 * by type.
 */
package ad.callback;

import android.app.Activity;
import android.app.Application;

public interface AdLifecycle {

    void init(Application application);

    void prepare();

    boolean isAvailable(AdType type);

    void show(Activity activity, int position, boolean free);

    void load(AdType type);

    void close(AdType type);
}
