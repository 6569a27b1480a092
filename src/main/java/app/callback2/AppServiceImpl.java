/*
 * Connects the host's activity lifecycle and startup hooks to the SocialManager singleton. Create,
 * resume and pause events are passed on with their Activity, and init starts the manager without
 * using the given Context.
 */
package app.callback2;

import app.core.lib.msg.registry.services.Clock;

import android.app.Activity;
import android.content.Context;

import com.zaltaro.social.manager.SocialManager;
import com.razerdp.annotations.modules.ServiceImpl;

@ServiceImpl
public class AppServiceImpl implements Clock {

    @Override
    public void onCreate(Activity activity) {
        SocialManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        SocialManager.getInstance().activityOnResume(activity);

    }

    @Override
    public void onPause(Activity activity) {
        SocialManager.getInstance().activityOnPause(activity);

    }

    @Override
    public void init(Context context) {
        SocialManager.getInstance().init();
    }

    /**
     * Only fetches the SocialManager instance and calls nothing on it.
     */
    @Override
    public void warmUp() {
        SocialManager.getInstance();
    }
}
