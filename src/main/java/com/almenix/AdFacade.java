/*
 * Static entry points that forward ad commands to the shared AdManager2 and AdController
 * singletons, so the class keeps no state of its own. Most methods pass their arguments straight
 * through. A few do more: openActivity starts TransitionActivity with a URL, and getSdkInfo packs
 * the screen size into a string map. scheduleReport and runAndLog defer work through MainThread,
 * and dispatchJson parses a JSON payload to look up an AdItem before it notifies the controller.
 * isSupported asks the notifier held in ServiceRegistry and returns 0 when none is registered.
 */
package com.almenix;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.analytics.AppSdk;
import app.core.lib.msg.registry.services.AdEventBus;
import app.core.msg.registry.ServiceRegistry;
import app.cache.util.AppLogger;
import app.cache.util.IntPair;
import app.cache.util.MainThread;
import app.cache.util.AdEventReporter;
import app.cache.util.DeviceInfo;
import ad.nativead.PendingTask;
import ad.nativead.AdController;
import ad.nativead.AdItem;
import ad.nativead.AdManager2;

import android.content.Intent;
import android.os.Looper;

import com.transition.TransitionActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdFacade {

    public static void recordEvent(String adId) {
        // Goes by the code rather than the name: it hands adId to the manager's closeAdAsync.
        AdManager2.obtain().closeAdAsync(adId);
    }

    public static void clearCache(String adId) {
        AdManager2.obtain().onAdSkipped(adId);
    }

    public static boolean isMainThread() {
        // This is true only when the caller runs on the thread that owns the main looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static void cancelRequest(String adId) {
        AdManager2.obtain().dismissAd(adId);
    }

    public static void initSdk() {
        AdController.getController().init();
    }

    public static int getStatus(int adId) {
        // The same numeric id both selects the item and is passed to that item's getStatusFor, so
        // getAdInfo must return an item for this id.
        return AdManager2.obtain().getAdInfo(adId)
                .getStatusFor(adId);
    }

    public static int getCount() {
        return AdManager2.obtain().getVisibleState();
    }

    public static int getLevel(int adId) {
        return AdManager2.obtain().getAdWeight(adId);
    }

    public static void openActivity(String url) {

        // The prefixed string goes only to the debug log; the intent extra below carries the raw
        // url.
        String url2 = StringDecoder.decodeString(new byte[]{}, 56) + url;
        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 73), url2);
        Intent intent = new Intent(AppSdk.shared().getContext(), TransitionActivity.class);
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, 30), url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent is built from the SDK context but started from the last tracked activity,
        // which is dereferenced directly, so an activity must already be recorded.
        AppSdk.shared().getLastActivity().startActivity(intent);
    }

    public static void ignoreEvent(String adId, String adName) {
    }

    public static void setOption(String adId, int value) {
        AdManager2.obtain().onAdEvent(adId, value);
    }

    public static int registerItem(String adId) {
        PendingTask adInfo = new PendingTask();
        // A fresh PendingTask is checked against adId, and a load is tried only on a match; the
        // boolean result becomes 1 or 0, and a mismatch gives 0.
        if (adInfo.matches(adId)) {
            return AdManager2.obtain().loadAd(adInfo) ? 1 : 0;
        }
        return 0;
    }

    public static void ignoreCode(int adId) {
    }

    public static void showAd(String adId, boolean oneShot, int adId2) {
        AdManager2.obtain().updateAd(adId, oneShot, adId2);
    }

    public static void clearKey(String adId) {
        AdManager2.obtain().preloadAd(adId);
    }

    public static void flush() {
        AdManager2.obtain().hideBanners();
    }

    public static void preload(String adId) {
        AdManager2.obtain().addAdInfo(adId);
    }

    public static void resetState() {
        AdManager2.obtain().expandAds();
    }

    public static HashMap<String, String> getSdkInfo() {
        // getFirst is written as the width and getSecond as the height, each as a decimal string
        // under its own key.
        IntPair intPair = DeviceInfo.getScreenSize(AppSdk.shared().getContext());

        HashMap<String, String> adDimension = new HashMap<>();

        String widthStr = String.valueOf(intPair.getFirst());
        adDimension.put(StringDecoder.decodeString(new byte[]{}, 30), widthStr);

        String heightStr = String.valueOf(intPair.getSecond());
        adDimension.put(StringDecoder.decodeString(new byte[]{}, 171), heightStr);

        return adDimension;
    }

    public static void runAndLog(String eventId) {
        // requestAd runs later on the main thread, while the log below runs at once on the calling
        // thread, so the log can come before the request.
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                AdController.getController().requestAd(eventId);
            }
        });
        String log1 = StringDecoder.decodeString(new byte[]{}, 55) + eventId;
        AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 223), log1);
    }

    public static void configure(int adId, int adId2) {
        AdController instance = AdController.getController();
        instance.dispatchStatus(adId, adId2);
    }

    public static void showAdDefault(String adId, boolean oneShot) {
        AdManager2.obtain().updateAd(adId, oneShot, 0);
    }

    public static void scheduleReport(String eventId) {
        // The delay is 100 when eventId contains the marker substring and 0 otherwise.
        int startAt = eventId.contains(StringDecoder.decodeString(new byte[]{}, 20)) ? 100 : 0;
        MainThread.postDelayed2(new Runnable() {
            @Override
            public void run() {
                List<AdItem> adInfos = AdManager2.obtain().splitAdInfos(eventId);
                // Only the first item is reported; a null or empty list skips the report, but
                // showAd still runs.
                if (adInfos != null && adInfos.size() > 0) {
                    AdItem adItem = adInfos.get(0);
                    AdEventReporter.reportIsHasAdEvent(AppSdk.shared().getContext(), String.valueOf(adItem.getAdId()));
                }
                AdManager2.obtain().showAd(eventId);
            }
        }, startAt);
    }

    public static int isSupported(String eventId, String adId) {
        AdEventBus adEventBus = ServiceRegistry.notifier;
        // With no notifier registered the answer is 0. Otherwise the allowed flag for eventId goes
        // to dispatch with both ids, and its boolean becomes 1 or 0.
        if (adEventBus != null) {
            boolean isAllowed = adEventBus.isAllowed(eventId);
            boolean shouldRenderAd = ServiceRegistry.notifier.dispatch(isAllowed, eventId, adId);
            return shouldRenderAd ? 1 : 0;
        }
        return 0;
    }

    public static void dispatchJson(int adId, String adId2) {
        // replaceAll treats both patterns as regular expressions, and the matches are removed
        // before the payload is parsed.
        adId2 = adId2.replaceAll(StringDecoder.decodeString(new byte[]{}, 229), "");
        adId2 = adId2.replaceAll(StringDecoder.decodeString(new byte[]{}, 135), "");

        String tag = StringDecoder.decodeString(new byte[]{}, 67) + adId + StringDecoder.decodeString(new byte[]{}, 15) + adId2;
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 255), tag);

        AdItem adItem = null;
        try{
            JSONObject json = new JSONObject(adId2);
            // The presence check and the read use separately decoded keys. A JSON parse failure is
            // printed and leaves adItem null, but a non-numeric value makes Integer.valueOf throw
            // NumberFormatException, which is not caught here.
            if (json.has(StringDecoder2.decodeString(new byte[]{}, 97))) {
                int adId3 = Integer.valueOf(json.getString(StringDecoder2.decodeString(new byte[]{}, 195)));
                adItem = AdManager2.obtain().getAdInfo(adId3);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // When an item is found, its stored content replaces the cleaned payload; otherwise the
        // cleaned string is sent on with a null item.
        if (adItem != null) {
            adId2 = adItem.getAdContent();
        }
        AdController.getController().notifySlotAdChanged(adId, adId2, adItem);

    }

}
