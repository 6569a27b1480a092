/*
 * Narrows AdViewHost for native ads and adds access to the parent ViewGroup.
 */
package ad.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface NativeAdHost extends AdViewHost {

    @Override
    Activity getActivity();
    ViewGroup getParent();
    @Override
    void addADView(View view, String adId);
}
