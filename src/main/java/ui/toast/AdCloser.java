/*
 * close handles null, ad template views and plain views, while canClose reads only the screen
 * orientation.
 */
package ui.toast;

import ads.view.overlay.BaseAdView;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

/** Closes ad views, and tells how a closable ad is laid out. */
public final class AdCloser {

    private AdCloser() {
    }

    /** Closes the ad view: an ad template closes its ad, any other view is taken off the screen. */
    public static void close(View view) {
        if (view == null) {
            return;
        }
        // A BaseAdView closes itself. Any other view is removed from its parent when that parent
        // is a ViewGroup, and a view without one is left as it is.
        if (view instanceof BaseAdView) {
            ((BaseAdView) view).close();
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Whether the screen is in portrait, where an ad spans the width (else it is a square of the height). */
    public static boolean canClose(Context context) {
        // Only landscape gives false; portrait and an undefined orientation both give true.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
