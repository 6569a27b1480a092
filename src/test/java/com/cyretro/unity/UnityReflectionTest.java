/*
 * Checks that UnityReflection fails quietly when its lookup of the player class fails. The
 * activity getter returns null and no message reaches UnityPlayer. Each failure is logged once at
 * debug level as the exception's text.
 */
package com.cyretro.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnityReflectionTest {

    // The Unity class name is a hidden string (""), so the message never reaches the player.
    @Test
    public void logsTheFailureWhenTheUnityClassIsAbsent() {
        ShadowLog.clear();
        // The log and the recorded messages are both static, so they are cleared before the counts
        // below.
        UnityPlayer.clearMessages();

        assertNull(UnityReflection.GetUnityActivity());
        UnityReflection.SendMessage("Game", "onReward", "1");

        assertTrue(UnityPlayer.sentMessages().isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // There are two entries, one for each of the two calls.
        assertEquals(2, logs.size());
        for (ShadowLog.LogItem item : logs) {
            assertEquals(Log.DEBUG, item.type);
            assertEquals("java.lang.ClassNotFoundException: ", item.msg);
        }
    }
}
