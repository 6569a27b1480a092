/*
 * Success delivers the list of AdItem2. Failure carries an int code and a text message, not an
 * exception.
 */
package com.vivo.mobilead.net;

import com.vivo.ad.model.AdItem2;

import java.util.List;

/**
 * Receives the ads of an ad list request, or why there are none.
 */
public interface AdListListener {
    void onSuccess(List<AdItem2> ads);

    void onFailure(int code, String message);
}
