/*
 * Holds the context and server id as volatile statics, so every thread sees the latest value
 * written.
 */
package com.vivo.mobilead.antifraud.context;

import android.content.Context;

/**
 * The app's context and the server id, as the anti-fraud parts share them.
 */
public class AppContextHolder {
    public static volatile Context context;
    public static volatile String serverId;
}
