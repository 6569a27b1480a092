/*
 * Implements the Storage lifecycle interface by passing each callback, one to one, to the
 * AnalyticsFacade singleton, and keeps no state of its own. The order in which these methods are
 * called sets the facade's behaviour: onApplicationCreate must run before init, or no init modules
 * are loaded.
 */
package analytics.session;

import app.core.lib.msg.registry.services.Storage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

@ServiceImpl
public class LifecycleForwarder implements Storage {
    @Override // app.core.msg.registry.lifecycle.Storage
    public void init(Context context) {
        // The context is ignored; the facade uses the application stored by the attach or create
        // callbacks.
        AnalyticsFacade.getInstance().init();
    }

    @Override // app.core.msg.registry.lifecycle.Storage
    public void onActivityCreate(Activity activity) {
        AnalyticsFacade.getInstance().activityOnCreate(activity);
    }

    @Override // app.core.msg.registry.lifecycle.Storage
    public void onActivityDestroy(Activity activity) {
        AnalyticsFacade.getInstance().activityOnDestroy(activity);
    }

    @Override // app.core.msg.registry.lifecycle.Storage
    public void onActivityPause(Activity activity) {
        AnalyticsFacade.getInstance().activityOnPause(activity);
    }

    @Override // app.core.msg.registry.lifecycle.Storage
    public void onActivityResume(Activity activity) {
        AnalyticsFacade.getInstance().activityOnResume(activity);
    }

    @Override // app.core.msg.registry.lifecycle.Storage
    public void onApplicationCreate(Application application) {
        AnalyticsFacade.getInstance().applicationOnCreate(application);
    }

    @Override // app.core.msg.registry.lifecycle.Storage
    public void onAttachBaseContext(Application application, Context context) {
        AnalyticsFacade.getInstance().applicationAttachBaseContext(application, context);
    }

    @Override // app.core.msg.registry.lifecycle.Storage
    public void warmUp() {
        // Only fetches the singleton; no other work is done.
        AnalyticsFacade.getInstance();
    }
}
