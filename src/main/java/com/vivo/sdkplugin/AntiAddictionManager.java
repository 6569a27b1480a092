/*
 * Carries out an anti-addiction order through one shared instance. It shows the message as a long
 * toast when there is one, then ends the whole process when play must stop.
 */
package com.vivo.sdkplugin;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.utils.Helpers;

/** The anti-addiction rule a web page asks for: its message is shown; when play must stop, the game ends. */
public final class AntiAddictionManager {

    private static final AntiAddictionManager INSTANCE = new AntiAddictionManager();

    private AntiAddictionManager() {
    }

    public static AntiAddictionManager getInstance() {
        return INSTANCE;
    }

    public void doAntiAddiction(Context context, String message, boolean stopPlaying) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        if (stopPlaying) {
            // Ends the game's process, not just the current activity.
            Helpers.killCurrentProcess();
        }
    }
}
