/*
 * Loads, shows and tears down floating icon ads, keeping one UnifiedVivoFloatIconAd per ad id in
 * iconAdArray. loadIconAD builds an instance whose listener reports each lifecycle event back to
 * the AdItem. openIconAd reads size and position from the item and shows the stored instance,
 * while closeIconAd and clearTimeOutAd destroy it. Once any ad reports ready, the shared
 * canLoadIconAD flag defers further loads into tADParam until a close, failure or timeout clear
 * resets it. closeIconAd replays the deferred load, and openADed decides whether a failure counts
 * as a load or a show failure.
 */
package ad.banner.impl;

import app.analytics.AppSdk;
import app.cache.util.AppLogger;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import ad.nativead.AdItem;
import ad.nativead.AdViewHost;

import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

public class FloatIconAdManager {

    private static final String TAG = null;
    /**
     * Cleared only in onAdReady, so loads started before any ad is ready all go through;
     * closeIconAd, clearTimeOutAd and onAdFailed set it again.
     */
    private boolean canLoadIconAD = true;
    /**
     * Set just before showAd and cleared in onAdClose; onAdFailed reads it to pick the failure
     * report but leaves it as it is.
     */
    private boolean openADed = false;
    /**
     * Holds one deferred request; a second deferral before a close overwrites the first.
     */
    private AdItem tADParam;
    private UnifiedVivoFloatIconAd unifiedVivoFloatIconAd;
    /**
     * Keyed by AdItem.getAdId(); entries are added in loadIconAD and removed on close, timeout
     * clear or failure.
     */
    private SparseArray<UnifiedVivoFloatIconAd> iconAdArray = new SparseArray<>();

    /**
     * Does nothing when no instance is stored for the id; unlike closeIconAd it unblocks loading
     * but does not replay tADParam.
     */
    public void clearTimeOutAd(AdItem adItem) {
        UnifiedVivoFloatIconAd adInstance = iconAdArray.get(adItem.getAdId());
        if (adInstance != null) {
            adInstance.destroy();
            iconAdArray.remove(adItem.getAdId());
            canLoadIconAD = true;
        }
    }

    public void closeIconAd(AdItem adItem) {
        UnifiedVivoFloatIconAd adInstance = iconAdArray.get(adItem.getAdId());
        // Reached, for example, when the close callback arrives after a failure or timeout clear
        // has already removed the entry; the flag is left unchanged on this path.
        if (adInstance == null) {
            adItem.reportFailure(
                    StringDecoder.decodeString(new byte[]{}, 126),
                    StringDecoder2.decodeString(new byte[]{}, 163),
                    "", "");
            return;
        }
        adItem.markClosed();
        adInstance.destroy();
        iconAdArray.remove(adItem.getAdId());
        canLoadIconAD = true;

        if (tADParam != null) {
            AdItem param = tADParam;
            // The field is emptied before the call so that loadIconAD can store a new deferral if
            // it needs to.
            tADParam = null;
            // canLoadIconAD was just set to true, so this starts a real load instead of deferring
            // again.
            loadIconAD(param);
        }
    }

    public void loadIconAD(AdItem adItem) {

        if (!canLoadIconAD) {
            tADParam = adItem;
            return;
        }
        AdParams adParam = new AdParams.Builder(adItem.getSlotId()).build();

        UnifiedVivoFloatIconAd adInstance = new UnifiedVivoFloatIconAd(AppSdk.shared().getActivity(), adParam, new UnifiedVivoFloatIconAdListener() {
            @Override
            public void onAdShow() {

                AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 88), StringDecoder2.decodeString(new byte[]{}, 119));
                adItem.reportShow();
                adItem.notifyShown();

            }

            @Override
            public void onAdReady() {

                AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 197), StringDecoder2.decodeString(new byte[]{}, 8) + adItem.getAdId());
                // From here until a close, failure or timeout clear, loadIconAD only records
                // requests in tADParam.
                canLoadIconAD = false;
                adItem.reportReady();
                adItem.notifyLoaded();
            }

            @Override
            public void onAdClose() {
                AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 80), StringDecoder.decodeString(new byte[]{}, 215));
                // Reset before closeIconAd so that a later failure for another ad is reported as a
                // load failure.
                openADed = false;
                closeIconAd(adItem);
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 240), StringDecoder2.decodeString(new byte[]{}, 17)
                        + vivoAdError.getCode() + StringDecoder.decodeString(new byte[]{}, 96) + vivoAdError.getMsg());
                // Removing the entry sends later open or close calls for this id down their
                // not-found failure paths.
                iconAdArray.remove(adItem.getAdId());
                canLoadIconAD = true;

                // A true flag means showAd was already called, so the error is reported as a show
                // failure and the item is marked closed.
                if (openADed) {
                    String errCode = "" + vivoAdError.getCode();
                    adItem.reportShowFailure(errCode, vivoAdError.getMsg());
                    adItem.markClosed();
                } else {
                    String errCode = "" + vivoAdError.getCode();
                    adItem.reportLoadFailure(errCode, vivoAdError.getMsg());
                }
            }

            @Override
            public void onAdClick() {
                AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 161), StringDecoder2.decodeString(new byte[]{}, 17));
                adItem.reportClick();
            }
        });
        // Stored before loadAd, so a failure callback that fires during loadAd still finds and
        // removes the entry.
        iconAdArray.put(adItem.getAdId(), adInstance);

        adInstance.loadAd();
    }

    public void onDestroy() {
        // Destroys every stored instance; canLoadIconAD, openADed and tADParam keep their values.
        for (int i = 0; i < iconAdArray.size(); i++) {
            UnifiedVivoFloatIconAd unifiedVivoInterstitialAdInstance = iconAdArray.valueAt(i);
            if (unifiedVivoInterstitialAdInstance != null) {
                unifiedVivoInterstitialAdInstance.destroy();
            }
        }
        iconAdArray.clear();
    }

    public void openIconAd(AdItem item, AdViewHost host) {
        UnifiedVivoFloatIconAd adInstance = iconAdArray.get(item.getAdId());

        // Checks run in the order host, activity, then instance, and each one reports its own
        // failure and returns before any parsing.
        if (host == null) {
            item.reportFailure(StringDecoder2.decodeString(new byte[]{}, 151),
                    StringDecoder.decodeString(new byte[]{}, 190), "", "");
            return;
        }

        if (host.getActivity() == null) {
            item.reportFailure(StringDecoder.decodeString(new byte[]{}, 15),
                    StringDecoder2.decodeString(new byte[]{}, 42), "", "");
            return;
        }

        if (adInstance == null) {
            item.reportFailure(StringDecoder2.decodeString(new byte[]{}, 54),
                    StringDecoder2.decodeString(new byte[]{}, 53), "", "");
            return;
        }

        // Size and position come from the item's parameters; missing values fall back to -2
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        String strWidth = item.readParam(StringDecoder.decodeString(new byte[]{}, 101));
        // An empty value keeps the default, and a non-numeric value makes parseInt throw
        // NumberFormatException; "120" gives a width of 120.
        if (strWidth.length() > 0) {
            width = Integer.parseInt(strWidth);
        }

        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        String strHeight = item.readParam(StringDecoder2.decodeString(new byte[]{}, 85));
        if (strHeight.length() > 0) {
            height = Integer.parseInt(strHeight);
        }

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(width, height);

        // left and top also default to the WRAP_CONTENT constant and are later passed to showAd as
        // raw coordinates.
        int left = ViewGroup.LayoutParams.WRAP_CONTENT;
        String strX = item.readParam(StringDecoder2.decodeString(new byte[]{}, 176));
        if (strX.length() > 0) {
            left = Integer.parseInt(strX);
        }

        int top = ViewGroup.LayoutParams.WRAP_CONTENT;
        String strY = item.readParam(StringDecoder.decodeString(new byte[]{}, 211));
        if (strY.length() > 0) {
            top = Integer.parseInt(strY);
        }

        // The right and bottom margins receive the MATCH_PARENT constant, -1.
        adParams.setMargins(left, top, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 2), StringDecoder2.decodeString(new byte[]{}, 196)
                + item.getName() + StringDecoder2.decodeString(new byte[]{}, 115)
                + left + StringDecoder.decodeString(new byte[]{}, 16) + top + StringDecoder2.decodeString(new byte[]{}, 135)
                + width + StringDecoder.decodeString(new byte[]{}, 82)
                + height);

        // Set before showAd, so a failure reported after this point is treated as a show failure.
        openADed = true;
        // Only the activity and the left/top values reach the SDK here.
        adInstance.showAd(host.getActivity(), left, top);
    }
}
