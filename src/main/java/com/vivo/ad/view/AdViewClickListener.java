/*
 * Callback pair for ad card clicks; each receives the ad, the click details and the area code its
 * caller passes.
 */
package com.vivo.ad.view;

import com.vivo.ad.model.AdItem2;
import com.vivo.mobilead.model.AdClickInfo;

/**
 * Hears the clicks on an ad card: on the card ({@code area} 4) and on its button ({@code area} 3).
 */
public interface AdViewClickListener {
    void onViewClick(AdItem2 ad, AdClickInfo clickInfo, int area);

    void onButtonClick(AdItem2 ad, AdClickInfo clickInfo, int area);
}
