/*
 * Runs an ad click in order: a null ad fails at once, the callback may take the click over, and
 * otherwise the click jumps through AdJumpUtil. The callback hears only a jump that succeeded.
 * dispatchClick maps a missing ClickInfo to defaults.
 */
package com.vivo.mobilead.util;

import android.content.Context;

import com.vivo.ad.model.AdItem;
import com.vivo.mobilead.model.ClickInfo;

/**
 * Handles a click on an ad: the caller may take it over; otherwise the click jumps to the ad's target.
 */
public class AdClickHandler {

    public static final int CODE_INTERCEPTED = 1;
    public static final int CODE_JUMPED = 2;
    public static final int CODE_FAILED = 0;

    /** Decides whether to take a click over, and hears a click that jumped. */
    public interface AdClickCallback {
        void onClickHandled(AdItem ad);

        boolean interceptClick(AdItem ad);
    }

    /** @return {@link #CODE_INTERCEPTED}, {@link #CODE_JUMPED}, or {@link #CODE_FAILED} when there was nowhere to go */
    public static int handleClick(Context context, AdItem ad, ClickInfo clickInfo, AdClickCallback callback) {
        if (ad == null) {
            return CODE_FAILED;
        }
        // interceptClick runs before any jump, so a true answer means nothing is opened and
        // onClickHandled is not called.
        if (callback != null && callback.interceptClick(ad)) {
            return CODE_INTERCEPTED;
        }
        boolean jumped = dispatchClick(context, ad, clickInfo);
        if (jumped && callback != null) {
            callback.onClickHandled(ad);
        }
        return jumped ? CODE_JUMPED : CODE_FAILED;
    }

    /** Jumps to the ad's target, coming back as the click says. */
    public static boolean dispatchClick(Context context, AdItem ad, ClickInfo clickInfo) {
        // jump returns 1 on success; with no click info there is no auto download, no back URL, an
        // empty source suffix, scene 1 and source type 0.
        return AdJumpUtil.jump(context, ad, clickInfo != null && clickInfo.autoDownload, false,
                clickInfo == null ? null : clickInfo.backUrlInfo, clickInfo == null ? "" : clickInfo.sourceAppend,
                -1, clickInfo == null ? 1 : clickInfo.scene, clickInfo == null ? 0 : clickInfo.sourceType, false, "",
                -1, false) == 1;
    }
}
