/*
 * Hooks at both lifecycle levels: application attach and create, and each activity's create,
 * resume, pause and destroy, plus a Context init and warmUp.
 */
package app.core.lib.msg.registry.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/** Follows the application's and its activities' lifecycle. */
public interface Storage {
    void init(Context context);

    void onActivityCreate(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityResume(Activity activity);

    void onApplicationCreate(Application application);

    void onAttachBaseContext(Application application, Context context);

    void warmUp();
}
