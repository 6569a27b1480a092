/*
 * Forwards native and embedded ad calls to one NativeAdManager held in bridge, with the proxy
 * created lazily through getInstance. Each method does nothing if the manager could not be built,
 * and it swallows any Throwable the manager throws. Where a result is expected, false or null is
 * returned as the fallback.
 */
package ad.nativead;

import app.cache.util.AppLogger;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import ads.nativeview.NativeAdManager;
import app.view.AdController;

public class NativeAdProxy {
    /**
     * Stays null if the NativeAdManager constructor throws, which turns every later call into a
     * no-op.
     */
    public NativeAdManager bridge = null;
    public static NativeAdProxy instance;
    public static String TAG = "NativeDispachProxy";

    public NativeAdProxy() {
        try {
            bridge = new NativeAdManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static NativeAdProxy getInstance() {
        if (instance == null) {
            instance = new NativeAdProxy();
        }
        return instance;
    }

    public void closeNativeAd(String closeBtnTag) {
        if (bridge != null) {
            try {
                bridge.closeNativeAD(closeBtnTag);
            } catch (Throwable e) {

            }
        }
    }

    public void putNativeData(int id, Object data) {
        if (bridge != null) {
            try {
                bridge.putNativeData(id, data);
            } catch (Throwable e) {

            }
        }
    }

    public void closeNativeAdById(int id) {
        if (bridge != null) {
            try {
                bridge.closeNativeAdById(id);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures are logged under TAG with the exception message appended, then the stack trace is
     * printed.
     */
    public boolean dispatchNativeAd(AdItem adItem, AdViewHost host) {
        if (bridge != null) {
            try {
                bridge.dispatchNativeAd(adItem, host);
            } catch (Throwable e) {
                AppLogger.logDebugMessage(TAG, StringDecoder.decodeString(new byte[]{}, 201) + e.getMessage());
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Returns the manager's result, or false when bridge is null or the call throws.
     */
    public boolean closeEmbeddedAd(AdItem adItem) {
        if (bridge != null) {
            try {
               return bridge.closeEmbeddedAd(adItem);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

       return  false;
    }

    public boolean openEmbeddedAd(AdController adController, AdViewHost host) {

        if (bridge != null) {
            try {
                return bridge.openEmbeddedAd(adController, host);
            } catch (Throwable e) {

            }
        }
        return false;
    }


    public void removeNativeData(int id) {
        AppLogger.logDebugMessage(TAG, StringDecoder2.decodeString(new byte[]{}, 168));
        if (bridge != null) {
            try {
                bridge.removeNativeData(id);
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Returns the manager's value, or null when bridge is null or the call throws, so a null
     * result alone does not show which of these happened.
     */
    public Object getNativeDataById(int id) {
        if (bridge != null) {
            try {
               return bridge.getNativeDataById(id);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The second and third arguments are fixed at 1 and null, so callers choose only the event
     * type.
     */
    public void eventCallBack(int type) {
        if (bridge != null) {
            try {
                bridge.eventCallBack(type, 1, null);
            } catch (Throwable e) {

            }
        }
    }

}
