/*
 * On each content change notification, asks the StatsManager to refresh one stored value by
 * posting a request with the saved store type and name; with no manager it only logs an error.
 */
package com.vivo.mobilead.device.provider;

import app.sdk.crypto.text.codec.TextDecoder;

import android.database.ContentObserver;

public class SettingsObserver extends ContentObserver {
    private StatsManager manager;
    private int storeType;    // 0 = global, 1 = named, 2 = table
    private String storeName;

    public SettingsObserver(StatsManager manager, int storeType, String storeName) {
        // A null Handler means onChange is called directly on the binder thread that delivers the
        // notification.
        super(null);
        this.manager = manager;
        this.storeType = storeType;
        this.storeName = storeName;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (this.manager != null)
            this.manager.postRequest(storeType, storeName);
        else
            Logger.error(TextDecoder.decode(new byte[]{}, 74), TextDecoder.decode(new byte[]{}, 159));
    }
}
