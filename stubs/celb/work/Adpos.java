package celb.work;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the celb ad SDK's ad position (the celb SDK is not part of this project): what it shows for each ad
 * type ({@link AdTypeImpl}).
 */
public class Adpos {

    /** The ad of one type that a position shows; {@link #hidden} takes it off the screen. */
    public static class AdTypeImpl {
        View view;

        public void hidden() {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
        }
    }
}
