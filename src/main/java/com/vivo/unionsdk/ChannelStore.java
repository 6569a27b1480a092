/*
 * Process-wide singleton over a private SharedPreferences file holding the channel, the channel's
 * sent state, the config refresh time, a uuid and named boolean switches. Reads fall back to
 * defaults ("" for strings, 0 for numbers, false for switches unless another default is given),
 * and writes use apply.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's kept settings: the game's channel and its state, the config refresh time, the uuid, switches. */
public final class ChannelStore {

    private static ChannelStore instance;

    private final SharedPreferences prefs;

    private ChannelStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("union_sdk_channel", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized lazy creation; only the first call's context is used, and only its application
     * context is kept.
     */
    public static synchronized ChannelStore getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelStore(context);
        }
        return instance;
    }

    /**
     * Gives "" when no channel has been saved.
     */
    public String getChannel() {
        return prefs.getString("channel", "");
    }

    public void saveChannel(String channel) {
        prefs.edit().putString("channel", channel).apply();
    }

    /** The channel's state: 0 not yet sent to the service app, 1 sent. */
    public int getChannelStatus() {
        return prefs.getInt("channel_status", 0);
    }

    /**
     * Other numbers are stored as they are; nothing here limits the value to 0 or 1.
     */
    public void saveChannelStatus(int status) {
        prefs.edit().putInt("channel_status", status).apply();
    }

    /** The name of the channel as kept. */
    public String getChannelName() {
        // Reads the same stored value as getChannel.
        return getChannel();
    }

    public long getLastRefreshTime() {
        // Gives 0 when the refresh time has never been set.
        return prefs.getLong("config_refresh_time", 0L);
    }

    public void setLastRefreshTime(long time) {
        prefs.edit().putLong("config_refresh_time", time).apply();
    }

    public String getUuid() {
        return prefs.getString("uuid", "");
    }

    public void setUuid(String uuid) {
        prefs.edit().putString("uuid", uuid).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Switch keys get a "switch_" prefix, so putBoolean("x", true) stores "switch_x"; a switch
     * name cannot collide with fixed keys such as "channel".
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean("switch_" + key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean("switch_" + key, value).apply();
    }
}
