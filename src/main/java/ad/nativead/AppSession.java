/*
 * Routes ad lifecycle events from an AdItem to listeners held in three public maps of a shared
 * singleton obtained through instance(). Load events (start, data, end) are looked up by the
 * item's key in loadListeners. Click, expose, close, report and fail events go through
 * findListener, which prefers a listener registered under the item's id and falls back to the one
 * under its key. Callers fill the maps directly, and only removeListener takes entries out, only
 * from listenersByCode. Each dispatch does nothing when no listener matches.
 */
package ad.nativead;

import app.cache.util.AppLogger;
import app.core.msg.base.Singleton;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.view.AdController;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 数据转发服务:转发广告事件到对应的监听器
 */
public class AppSession extends Singleton {

    /**
     * Keyed by AdItem.getKey(); read by findLoadListener and notifyLoadEnd.
     */
    public final HashMap<String, LoadListener> loadListeners;
    /**
     * Keyed by AdItem.getId(); findListener checks it first, and it is the only map removeListener
     * clears.
     */
    public final HashMap<Integer, ActionListener> listenersByCode;
    /**
     * Fallback keyed by AdItem.getKey(), used when the id has no entry in listenersByCode.
     */
    public final HashMap<String, ActionListener> clickListeners;
    public interface LoadListener {

        //开始加载
        void onLoadStart(AdItem adItem);

        // 加载完成
        void onLoadData(AdItem adItem, EventData2 eventData2);

        //结束加载
        void onLoadEnd();
    }

    public interface ActionListener {
        //报告上报
        void onReport(AdItem adItem, EventData2 eventData2);

        //点击后的回调
        void onClicked(AdItem adItem);

        //曝光后的回调
        void onExpose(AdItem adItem);

        //关闭广告后调用
        void onClose(AdItem adItem);

        //调用失败
        void onFail(AdItem adItem);
    }


    /**
     * Returns the instance kept by the Singleton base, cast to this type.
     */
    public static AppSession instance() {
        return (AppSession) getInstance(AppSession.class);
    }

    public AppSession() {
        loadListeners = new HashMap<>();
        clickListeners = new HashMap<>();
        listenersByCode = new HashMap<>();
    }

    /**
     * 先根据广告的id,再根据广告的key查找监听
     */
    public final ActionListener findListener(AdItem adItem) {
        if (adItem != null) {
            // containsKey, not a null check on get, decides this branch, so an id mapped to a null
            // listener returns null without trying the key map.
            if (listenersByCode.size() > 0 && listenersByCode.containsKey(adItem.getId())) {
                return listenersByCode.get(adItem.getId());
            }

            // Once reached, the key lookup is final: a non-empty key with no entry yields null.
            if (clickListeners.size() > 0 && !TextUtils.isEmpty(adItem.getKey())) {
                return clickListeners.get(adItem.getKey());
            }

            return null;
        }
        return null;
    }

    /**
     * 广告加载启动
     */
    public void dispatchLoadStart(AdItem adItem) {
        LoadListener listener = findLoadListener(adItem);

        if (listener != null) {

            listener.onLoadStart(adItem);
        }
    }

    /**
     * 加载数据完成
     */
    public void dispatchLoadData(AdItem adItem, EventData2 data) {
        LoadListener listener = findLoadListener(adItem);

        if (listener != null) {

            listener.onLoadData(adItem, data);
        }
    }

    /**
     * 通知监听失败,并注销按id注册的监听
     */
    public void register(AdItem adItem) {
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 194), StringDecoder.decodeString(new byte[]{}, 204)+ clickListeners.size());

        ActionListener exposeListener = findListener(adItem);
        if (exposeListener != null) {
            AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 44), StringDecoder2.decodeString(new byte[]{}, 136));
            // onFail runs before removeListener so findListener can still resolve the listener;
            // removal drops only the id entry, so a listener registered under the key keeps
            // receiving later events.
            exposeListener.onFail(adItem);
            removeListener(adItem);
        }

    }

    /**
     *  注销按id注册的监听
     */
    public final void removeListener(AdItem adItem) {
        if (adItem != null) {
            if (listenersByCode.size() > 0) {
                listenersByCode.remove(adItem.getId());
            }
        }

    }

    /**
     * 广告转发点击
     */
    public void dispatchClick(AdItem adItem) {
        ActionListener listener = findListener(adItem);

        if (listener != null) {

            listener.onClicked(adItem);
        }

    }

    /**
     * 广告转发曝光
     */
    public void dispatchExpose(AdItem adItem) {
        ActionListener listener = findListener(adItem);

        if (listener != null) {

            listener.onExpose(adItem);
        }
    }

    /**
     * 广告转发关闭
     */
    public void dispatchClose(AdItem adItem) {
        ActionListener listener = findListener(adItem);
        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 198), StringDecoder.decodeString(new byte[]{}, 4));

        if (listener != null) {
            AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 27), StringDecoder.decodeString(new byte[]{}, 44));

            listener.onClose(adItem);
        }
    }

    /**
     * 分发上报事件
     */
    public void dispatchShow(AdItem adItem, EventData2 data) {
        ActionListener listener = findListener(adItem);

        if (listener != null) {

            listener.onReport(adItem, data);
        }
    }

    /**
     * 根据广告单元查找监听器
     */
    public final LoadListener findLoadListener(AdItem adItem) {
        // A null item or an empty key gives null, so dispatchLoadStart and dispatchLoadData skip
        // silently.
        if (adItem != null && !TextUtils.isEmpty(adItem.getKey())) {
            return loadListeners.get(adItem.getKey());
        }

        return null;
    }

    /**
     * Takes the key directly instead of an AdItem; an unknown or null key does nothing.
     */
    public void notifyLoadEnd(String key) {
        LoadListener loadListener = loadListeners.get(key);
        if (loadListener != null) {
            loadListener.onLoadEnd();
        }
    }

    /**
     * Delegates to AdManager2's fetchAd with the given key; none of this class's maps is
     * consulted.
     */
    public AdController getService(String keyLead) {
        return AdManager2.obtain().fetchAd(keyLead);
    }
}
