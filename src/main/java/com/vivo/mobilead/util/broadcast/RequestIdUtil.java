/*
 * Gives ad items fresh random request ids, based on the ad's material info and its first sub item.
 */
package com.vivo.mobilead.util.broadcast;

import android.text.TextUtils;

import app.sdk.crypto.StringDecoder2;

import com.vivo.ad.model.AdItem2;
import com.vivo.ad.model.AdMaterialInfo;
import com.vivo.ad.model.AdSubItem;

import java.util.List;
import java.util.UUID;

public class RequestIdUtil {

    /**
     * Takes a random UUID string and removes every occurrence of a decoded substring from it.
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace(StringDecoder2.decodeString(new byte[]{}, 46), "");
    }

    /**
     * A null item or missing material info leaves the item untouched; when neither rule below
     * applies the existing request id is kept.
     */
    public static void fillIds(AdItem2 adItem) {
        if (adItem != null && adItem.getMaterialInfo() != null) {
            AdMaterialInfo materialInfo = adItem.getMaterialInfo();

            int adType = materialInfo.getAdType();
            int materialType = materialInfo.getMaterialType();
            //广告类型或物料类型非0时，
            if (adType != 0 || materialType != 0) {
                //生成request id
                String requestId = generateId();
                adItem.setRequestId(requestId);
            }
            String marketUri = adItem.getMarketUri();
            //marketUri为空时，根据首个子项判定是否重新生成id
            if (TextUtils.isEmpty(marketUri)) {
                List<AdSubItem> subItems = adItem.getMaterialInfo().getSubItems();
                if (subItems != null && subItems.size() > 0) {
                    AdSubItem adSubItem = subItems.get(0);
                    if (adSubItem != null) {
                        int placementNumbers = adSubItem.getPlacementNumbers();
                        // This second rule can overwrite the id from the first: adType 2 with an
                        // empty market URI and 11 placements sets two ids and the second one is
                        // kept, while exactly 10 placements does not qualify.
                        if (placementNumbers > 10) {
                            String traceId = generateId();
                            adItem.setRequestId(traceId);
                        }
                    }
                }
            }
        }

    }
}
