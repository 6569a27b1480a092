/*
 * Helpers for ad virtual views: parsing a four-value bounds string into an AdExtra, converting
 * units through the view context, reading one value from a view's JSON action parameter, and
 * picking a scale factor from the screen width and a style's minimum width taken from
 * getSizeForType. Bad input gives null, an empty string or a neutral value.
 */
package com.vivo.mobilead.unified.base.view.layout;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.model.AdExtra;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.framework.ViewManager;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.util.VVLog;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.DensityUtil2;
import com.vivo.mobilead.util.StorageUtils;

import org.json.JSONObject;

public final class VafParser {
    /**
     * Exactly one character is cut from each end, so the opening and closing markers must be
     * single characters. Four separated values are expected, in left, top, right, bottom order.
     * Returns null when the markers, the count or any number is wrong.
     */
    public static AdExtra parseBounds(VafContext context, String bounds) {
        if (bounds == null) {
            return null;
        }
        bounds = bounds.trim();
        if (!bounds.startsWith(StringDecoder.decodeString(new byte[]{}, 90))
                || !bounds.endsWith(StringDecoder.decodeString(new byte[]{}, 107))) {
            VVLog.e(StringDecoder.decodeString(new byte[]{}, 113), StringDecoder2.decodeString(new byte[]{}, 179));
            return null;
        }
        AdExtra extra = null;
        bounds = bounds.substring(1, bounds.length() - 1);
        String[] parts = bounds.split(StringDecoder.decodeString(new byte[]{}, 125));
        if (parts.length != 4) {
            VVLog.e(StringDecoder2.decodeString(new byte[]{}, 101),
                    StringDecoder.decodeString(new byte[]{}, 96) + parts.length);
            return null;
        }

        float[] values = new float[parts.length];
        int boundsLength = parts.length;
        int i = -1;

        try {
            for (int j = 0; j < boundsLength; j++) {
                // With this suffix the value is used as-is after its last two characters are
                // dropped. The second suffix goes through dpToPx, and values with no suffix go
                // through Utils.dp2px.
                if (parts[j].endsWith(StringDecoder.decodeString(new byte[]{}, 54))) {
                    values[j] = Float.parseFloat(parts[j].substring(0, parts[j].length() - 2));
                } else if (parts[j].endsWith(StringDecoder2.decodeString(new byte[]{}, 166))) {
                    values[j] = dpToPx(context, Float.parseFloat(parts[j].substring(0, parts[j].length() - 2)));
                } else {
                    values[j] = Utils.dp2px(Float.parseFloat(parts[j]));
                }
            }
            // Reached only when all four values parsed. If any parse throws, i stays -1 and null
            // is returned instead of a partly filled AdExtra.
            i = boundsLength;
        } catch (Exception ignored) {
        }

        if (i == parts.length) {
            extra = new AdExtra();
            extra.setLeft(values[0]);
            extra.setTop(values[1]);
            extra.setRight(values[2]);
            extra.setBottom(values[3]);
        }
        return extra;
    }

    /**
     * Without a context or view manager the value is only truncated, so 12.7 becomes 12.
     */
    public static int dpToPx(VafContext context, double dp) {
        if (context == null) {
            return (int) dp;
        }

        ViewManager manager = context.getViewManager();
        if (manager != null) {
            return manager.rp2px(dp);
        } else {
            return (int) dp;
        }
    }

    /**
     * Returns an empty string for a null view, an empty action parameter or invalid JSON.
     * Otherwise it returns the value of one key read from that JSON.
     */
    public static String getActionValue(ViewBase viewBase) {
        if (viewBase == null) {
            return "";
        }
        String actionParam = viewBase.getActionParam();
        if (TextUtils.isEmpty(actionParam) || com.vivo.advv.TextUtils.isEmpty(actionParam)) {
            return "";
        }
        try {
            JSONObject actionJson = new JSONObject(actionParam);
            return JsonParserUtil.getString(StringDecoder2.decodeString(new byte[]{}, 212), actionJson);
        } catch (Exception ignored) {}

        return "";
    }

    /**
     * Returns a new {width, height} pair on each call. Styles 5 and 6 and any unknown style share
     * 240 by 210.
     */
    public static int[] getSizeForType(int adStyle){
        int[] size;
        switch (adStyle) {
            case 5:
            case 6:
                size = new int[]{240, 210};
                break;
            case 1:
                size = new int[]{240, 173};
                break;
            case 2:
                size = new int[]{240, 125};
                break;
            case 3:
            case 4:
                size = new int[]{240, 100};
                break;
            case 7:
                size = new int[]{131, 292};
                break;
            default:
                size = new int[]{240, 210};
                break;
        }
        return size;
    }

    public static float getScaleRatio(AdParams params, Context context, int adStyle) {
        // Default width in dp, replaced by the native express width unless that is -1.
        float curWidthDp = 360;
        if (params == null || context == null) {
            return 1F;
        }

        int screenWidth = StorageUtils.getScreenWidth(context);
        int screenWidthDp = DensityUtil2.px2dp(context, screenWidth);

        // Guards the division below against a zero screen width.
        if (screenWidthDp == 0) {
            return 1F;
        }

        int[] styleMinWidthHeight = getSizeForType(adStyle);
        if (params != null && params.getNativeExpressWidth() != -1) {
            curWidthDp = params.getNativeExpressWidth();
        }
        // The screen width is checked before the minimum. On a 400 dp screen with style 2 (minimum
        // 240), 360 gives 0.9, 100 becomes 240 and gives 0.6, and 500 gives 1.0. On a 200 dp
        // screen, 150 becomes 240 and gives 1.2.
        curWidthDp = curWidthDp > screenWidthDp ? screenWidthDp : (curWidthDp < styleMinWidthHeight[0] ? styleMinWidthHeight[0] : curWidthDp);
        return curWidthDp / screenWidthDp;
    }
}
