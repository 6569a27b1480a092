/*
 * Packs the jump type, the activity's class name and every caller parameter into one command.
 */
package com.vivo.unionsdk.cmd;

import android.app.Activity;

import java.util.Map;

/** Opens a page of the service app (login, pay, exit, ...) of a jump type over the game's activity. */
public class JumpCommand extends BaseCommand {

    public JumpCommand(Activity activity, int jumpType, Map<String, String> params) {
        putParam("jumpType", jumpType);
        // A null activity is sent as an empty class name rather than failing.
        putParam("activity", activity == null ? "" : activity.getClass().getName());
        putParams(params);
    }
}
