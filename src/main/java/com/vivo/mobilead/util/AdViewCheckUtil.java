/*
 * Computes one visibility result and stores it on the ad through setRendered, which is the flag
 * ClickCheckUtil.canClick reads later.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.vivo.ad.model.AdItem2;

/**
 * Checks, when an ad's card is first drawn, that what it must show is on screen: the app name with its
 * text, the action button and the card. The ad is marked rendered only when they all are.
 */
public class AdViewCheckUtil {

    public static boolean check(Context context, AdItem2 ad, View nameView, String name, View button, View card) {
        boolean shown = ad != null && name != null && !name.isEmpty()
                && onScreen(nameView) && onScreen(button) && onScreen(card);
        // A failed check also writes false, so it clears a rendered flag that an earlier call had
        // set to true.
        if (ad != null) {
            ad.setRendered(shown);
        }
        return shown;
    }

    private static boolean onScreen(View view) {
        // A view counts only if it and all its ancestors are visible (isShown) and some part of it
        // lies in the window's visible area; the Rect is only scratch.
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
