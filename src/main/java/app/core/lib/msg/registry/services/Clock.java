/*
 * Receives the game activity's create, resume and pause callbacks, plus init and warmUp.
 */
package app.core.lib.msg.registry.services;

import android.app.Activity;
import android.content.Context;

/** Follows the game activity's lifecycle. */
public interface Clock {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void init(Context context);

    void warmUp();
}
