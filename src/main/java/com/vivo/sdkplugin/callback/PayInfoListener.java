/*
 * Callback that passes the order from a purchase-gated authentication to whoever is waiting for
 * it.
 */
package com.vivo.sdkplugin.callback;

import com.vivo.unionsdk.open.VivoPayInfo;

/** Told the order the service app made for a purchase-gated authentication (null when it made none). */
public interface PayInfoListener {
    void onPayInfo(VivoPayInfo payInfo);
}
