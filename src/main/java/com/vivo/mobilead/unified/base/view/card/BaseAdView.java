/*
 * Declares, without implementing, what a full-screen ad page must accept: its media and reward
 * video listeners, the ad with its back URL info, source suffix, source type and click code, and
 * the host activity's pause, resume, stop, back and destroy calls. Each subclass sets the order
 * these calls need.
 */
package com.vivo.mobilead.unified.base.view.card;

import android.content.Context;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdItem;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

/**
 * Base of the full-screen ad pages: the ad and its listeners are handed in, and the hosting activity's
 * lifecycle (pause, resume, stop, back, destroy) is handed on.
 */
public abstract class BaseAdView extends RelativeLayout {

    public BaseAdView(Context context) {
        super(context);
    }

    public abstract void setMediaListener(MediaListener mediaListener);

    public abstract void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener);

    public abstract void setAdData(AdItem ad, BackUrlInfo backUrlInfo, String sourceAppend, int sourceType, int clickCode);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onBackPressed();

    public abstract void onDestroy();
}
