/*
 * Success carries nothing; failure carries the AdError saying why the load failed.
 */
package com.vivo.mobilead.net;

import com.vivo.ad.model.AdError;

/**
 * Told whether a material was loaded into the cache.
 */
public interface LoadListener {
    void onSuccess();

    void onFail(AdError error);
}
