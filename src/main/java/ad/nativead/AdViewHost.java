/*
 * Interface through which templates place their views; AdManager2 implements it with the current
 * activity and its named containers.
 */
package ad.nativead;

import android.app.Activity;
import android.view.View;

/** Where an ad's view is shown: an activity, and a container for each name. */
public interface AdViewHost {
    Activity getActivity();

    /** Shows the ad's view in the container named {@code adId}. */
    void addADView(View view, String adId);
}
