/*
 * A request ends either with the parsed model or with an error code and its message.
 */
package com.vivo.mobilead.net;

import com.vivo.mobilead.model.AdModel;

/**
 * Receives the ad model of a model request, or why there is none.
 */
public interface ResultCallback {
    void onResult(AdModel model);

    void onError(int code, String message);
}
