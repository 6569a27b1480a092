/*
 * Tests how ReceiverManager delivers broadcasts and how ActivityPageCache tracks the current page,
 * both driven by Robolectric activity controllers. A listener registered under the key
 * "app.download" records each key it is given. It should hear one broadcast while a page is
 * resumed, none while the page is paused, and no replay once the page resumes. The second test
 * checks that the page cache holds the running activity and clears it when that activity is
 * destroyed.
 */
package com.vivo.mobilead.util.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.pagecache.ActivityPageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiverManagerTest {

    @Test
    public void deliversDownloadStatesInTheForegroundAndHoldsThemInTheBackground() {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app, "media-app");
        // setup() takes the activity through create, start and resume, so the app counts as being
        // in the foreground when the first broadcast is sent.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        final List<String> heard = new ArrayList<>();
        ReceiverManager.getInstance().addListener("app.download", new BroadcastListener() {
            @Override
            public void onBroadcast(IntentData intentData) {
                heard.add(intentData.getKey());
            }
        });
        // The listener is added before listening starts, so the first broadcast already has
        // somewhere to go.
        ReceiverManager.getInstance().startListening("app.download");

        app.sendBroadcast(state("app.download"));
        // Receivers are dispatched on the main looper, so it must be idled before counting;
        // otherwise the count would still be 0.
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard.size());

        // Pausing the only page sends the app to the background, where the broadcast is held
        // rather than delivered.
        page.pause();
        app.sendBroadcast(state("app.download"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard.size());

        // Back in the foreground the held state is not replayed: IntentData reads the state's type and key
        // under one hidden extra name, so the type is never one of the replayed 1..3.
        page.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard.size());
    }

    @Test
    public void theLastPageIsLetGoWhenItIsDestroyed() {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication(), "media-app");
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // assertSame checks that the cache holds the same activity instance, not an equal one.
        assertSame(page.get(), ActivityPageCache.getInstance().getCurrentActivity());

        // The page goes through the full pause, stop, destroy sequence, and only then is the
        // reference expected to be dropped.
        page.pause().stop().destroy();

        assertNull(ActivityPageCache.getInstance().getCurrentActivity());
    }

    private static Intent state(String key) {
        // action and extra names are hidden ("") in the first commit
        return new Intent("").putExtra("", key);
    }
}
