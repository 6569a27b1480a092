/*
 * Loads a JSON list of notice items once, orders them by a numeric priority and shows them one at
 * a time as non-cancelable dialogs on the app's last activity. showNextNotice drives the flow: it
 * calls parseItems to fill itemsByKey and the descending priorities array, checks the data with
 * isNoticeValid, then picks the item for the highest remaining priority. That item's display limit
 * (once ever, once per day, or a counted number of times) is checked against values stored through
 * PrefsHelper. A skipped item makes showNextNotice recurse to the next one, while a shown dialog's
 * button either exits the app or calls showNextNotice again. All state lives in the one shared
 * instance from getInstance.
 */
package app.launch.model;

import app.remoteconfig.AdItem;
import app.analytics.AppSdk;
import app.core.msg.registry.ServiceRegistry;
import app.core.lib.msg.registry.services.AnalyticsService;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.cache.util.AppLogger;
import app.cache.util.PrefsHelper;
import app.cache.util.MainThread;
import app.cache.util.ThreadUtil;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.wdxxjy.vivo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeManager {

    /**
     * Used as the log tag and also passed as the first argument to every PrefsHelper call, so all
     * per-item display records are grouped under it.
     */
    public static String logTag = StringDecoder.decodeString(new byte[]{}, 146);
    /**
     * Created lazily by getInstance and reused afterwards.
     */
    public static NoticeManager instance;
    /**
     * Maps a key field of each JSON item to its parsed SessionInfo; an item whose key repeats
     * replaces the earlier one.
     */
    public HashMap<String,SessionInfo> itemsByKey = new HashMap<>();
    /**
     * Holds the priority values in JSON order after parsing; showNextNotice replaces it with the
     * remaining, already sorted priorities.
     */
    public List<Integer> pendingIdList = new ArrayList<>();
    public Object[] pendingIds;
    /**
     * Sorted in descending order; element 0 is the next priority to show, and each showNextNotice
     * pass removes it.
     */
    public Integer[] priorities;
    /**
     * Set after the first parse attempt whatever its outcome, so later calls neither reparse nor
     * add duplicate entries.
     */
    public boolean loaded;
    /**
     * Reassigned on each pass; the delayed runnables read it when they run, not when they are
     * posted.
     */
    public SessionInfo currentItem;
    public Dialog dialog;
    public Button confirmButton;
    public TextView tipView;
    public TextView titleView;

    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }


    /**
     * Fills itemsByKey and pendingIdList from the JSON text and builds the sorted priorities
     * array, once per instance.
     */
    public final void parseItems(String jsonData){

        if(!loaded){
            if(!TextUtils.isEmpty(jsonData)){
                try{
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // Items are read only when the serialized JSON contains this marker; otherwise
                    // nothing is added, but loaded is still set below.
                    if(jsonObject.toString().contains(StringDecoder.decodeString(new byte[]{-26,-119,-18,-121,-23,-89,-56,-68,-43,-74,-45},138))){
                        JSONArray dataArray = jsonObject.optJSONObject(StringDecoder.decodeString(new byte[]{},191)).optJSONArray(StringDecoder2.decodeString(new byte[]{},103));
                        AppLogger.logDebugTag(logTag, StringDecoder2.decodeString(new byte[]{},15) + dataArray.length());
                        for(int i = 0; i < dataArray.length(); i++){
                            SessionInfo item = new SessionInfo();
                            JSONObject jsonItem = dataArray.optJSONObject(i);
                            item.setUrl(jsonItem.optString(StringDecoder2.decodeString(new byte[]{},150), StringDecoder2.decodeString(new byte[]{},137)));
                            item.setUserId(jsonItem.optString(StringDecoder.decodeString(new byte[]{},76), ""));
                            item.setToken(jsonItem.optString(StringDecoder2.decodeString(new byte[]{},133), StringDecoder.decodeString(new byte[]{},15)));
                            // Numeric fields arrive as strings and go through parseInt; a
                            // non-numeric value throws NumberFormatException, which the
                            // JSONException handler does not catch.
                            item.setRetries(Integer.parseInt(jsonItem.optString(StringDecoder.decodeString(new byte[]{},244), StringDecoder2.decodeString(new byte[]{},227))));
                            int state = Integer.parseInt(jsonItem.optString(StringDecoder2.decodeString(new byte[]{},191), StringDecoder.decodeString(new byte[]{},234)));
                            item.setStatus(state);
                            // Count is read only for status 1003, the counted mode; other items
                            // keep the default count.
                            if(state == 1003){
                                item.setCount(Integer.parseInt(jsonItem.optString(StringDecoder.decodeString(new byte[]{},186), StringDecoder2.decodeString(new byte[]{},207))));
                            }
                            // Timeout selects the confirm button's label and click action in
                            // showDialog.
                            item.setTimeout(Integer.parseInt(jsonItem.optString(StringDecoder.decodeString(new byte[]{},117), StringDecoder2.decodeString(new byte[]{},230))));
                            itemsByKey.put(jsonItem.optString(StringDecoder.decodeString(new byte[]{},185), StringDecoder2.decodeString(new byte[]{},17)), item);
                            // The priority is collected separately from the map; it is later
                            // matched back to an item through getRetries in showNextNotice.
                            pendingIdList.add(Integer.parseInt(jsonItem.optString(StringDecoder2.decodeString(new byte[]{},231), StringDecoder2.decodeString(new byte[]{},28))));
                        }
                        pendingIds = pendingIdList.toArray();
                        // Converted to Integer[] so the values can be compared and swapped in
                        // place below.
                        priorities = toIntegerArray(pendingIds);
                        AppLogger.logDebugTag(logTag, StringDecoder2.decodeString(new byte[]{},77) + pendingIds.length + StringDecoder.decodeString(new byte[]{},44) + priorities.length);
                        // sort priorities in descending order
                        for (int i = 0; i < priorities.length; i++){
                            // Swaps whenever a later value is larger. For [2,5,3]: at i=0 it swaps
                            // 2 and 5 to give [5,2,3]; at i=1 it swaps 2 and 3 to give [5,3,2].
                            for (int j = i + 1; j < priorities.length; j++) {
                                if (priorities[i] < priorities[j]) {
                                    int mostPopularNumberTag = priorities[i];
                                    priorities[i] = priorities[j];
                                    priorities[j] = mostPopularNumberTag;
                                }
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            // Reached even for empty input or a JSON error, so a failed load is not retried.
            loaded = true;
        }
    }


    /**
     * Each element is cast to Integer, which holds here because pendingIdList only ever holds
     * Integer values.
     */
    public Integer[] toIntegerArray(Object[] convertedArray) {
        Integer[] result = new Integer[convertedArray.length];
        for (int i = 0; i < convertedArray.length; i++)
            result[i] = (Integer) convertedArray[i];
        return result;
    }


    /**
     * Builds and shows a full-screen, non-cancelable dialog for the item on the last activity,
     * after reporting an analytics event.
     */
    public void showDialog(final SessionInfo item, final String noticeContent){

        Activity ac = AppSdk.shared().getLastActivity();

        if (ac != null) {
            // isDestroyed exists only from API 17, so below that level no dialog is shown.
            if (Build.VERSION.SDK_INT >= 17)
            {
                if(ac != null && !ac.isFinishing() && !ac.isDestroyed()){
                    final HashMap<String, String> tags = new HashMap<>();
                    // Tags carry the item's url plus one fixed pair.
                    tags.put(((StringDecoder) null).decodeString(new byte[]{},149),item.getUrl());

                    tags.put(((StringDecoder2) null).decodeString(new byte[]{},93),((StringDecoder) null).decodeString(new byte[]{},79));

                    reportEvent(ac, tags);

                    AdItem.getSharedInstance().hideSystemUi(ac);
                    dialog = new Dialog(ac, R.style.r7e);
                    // With both flags off, only the confirm button can close the dialog.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    RelativeLayout layout = null;

                    // Layout mode 0 selects one layout; any other value selects the alternative.
                    if(AdItem.getSharedInstance().getLayoutMode() == 0){
                        layout = (RelativeLayout) ac.getLayoutInflater().inflate(R.layout.pgg, null);
                    }else {
                        layout = (RelativeLayout) ac.getLayoutInflater().inflate(R.layout.eii, null);
                    }

                    tipView = layout.findViewById(R.id.login_notice_tip);
                    titleView = layout.findViewById(R.id.login_notice_title);
                    confirmButton = layout.findViewById(R.id.login_notice_confirm);
                    // Tip text comes from the item's userId and the title from its token, as
                    // parsed in parseItems.
                    tipView.setText(item.getUserId());
                    titleView.setText(item.getToken());
                    // Lets long tip text scroll inside its view.
                    tipView.setMovementMethod(ScrollingMovementMethod.getInstance());

                    // Any other timeout value keeps the layout's default label, and clicking then
                    // only cancels the dialog.
                    if(item.getTimeout() == 1){
                        confirmButton.setText(R.string.mfb);
                    }else if(item.getTimeout() == 2){
                        confirmButton.setText(R.string.sgw);
                    }

                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(item.getTimeout() == 1){
                                exitApp(NoticeManager.this);
                            }else if(item.getTimeout() == 2){
                                showNextNotice(noticeContent);
                            }
                            // This still cancels the current dialog after showNextNotice, because
                            // the next dialog is only created after a 1000 ms delay.
                            getDialog(NoticeManager.this).cancel();
                        }
                    });

                    dialog.setContentView(layout, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    // The container is resized to wrap its content and centered within the
                    // full-screen root.
                    LinearLayout laContainer = layout.findViewById(R.id.ll_container);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    laContainer.setLayoutParams(params);

                    dialog.show();
                }
            }
        }

    }

    /**
     * Returns true only when the text is non-empty, parses as JSON, contains the marker string and
     * at least one item remains in itemsByKey.
     */
    public boolean isNoticeValid(String noticeContent){

        if(!TextUtils.isEmpty(noticeContent)){
            try{
                JSONObject jsonObject = new JSONObject(noticeContent);
                if(jsonObject.toString().contains(StringDecoder2.decodeString(new byte[]{},220))){
                    if(!itemsByKey.isEmpty()){
                        return true;
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else {
            AppLogger.logDebugMessage(logTag, StringDecoder.decodeString(new byte[]{},5));
        }

        return false;
    }

    /**
     * Shows the highest-priority remaining notice whose display limit allows it, recursing past
     * items that are not due.
     */
    public void showNextNotice(final String noticeContent){

        if(dialog != null){
            dialog.dismiss();
        }

        // A no-op after the first call, so the same items are consumed across passes.
        parseItems(noticeContent);

        // Stops the chain once every priority has been consumed.
        if(isNoticeValid(noticeContent) && 0 < priorities.length){

            pendingIdList = new ArrayList<>(Arrays.asList(priorities));
            currentItem = null;
            // Scans every item for one whose getRetries equals the head priority; if several
            // match, the last one iterated wins. For priorities [5,3,2], the item with retries 5
            // is picked.
            for (Map.Entry<String, SessionInfo> entry: itemsByKey.entrySet()) {
                if(entry.getValue().getRetries() == pendingIdList.get(0)){
                    currentItem = entry.getValue();
                }
            }

            AppLogger.logDebugTag(logTag, StringDecoder2.decodeString(new byte[]{},102) + pendingIdList);
            // The head is removed even when no item matched, so that priority is dropped without
            // showing anything.
            pendingIdList.remove(0);
            if (currentItem != null) {
                itemsByKey.remove(currentItem.getUrl());
            }
            priorities =  toIntegerArray(pendingIdList.toArray());
            AppLogger.logDebugTag(logTag, StringDecoder.decodeString(new byte[]{},154) + priorities);

            if(currentItem != null){
                AppLogger.logDebugTag(logTag, StringDecoder2.decodeString(new byte[]{},176) + currentItem.getUrl() + StringDecoder2.decodeString(new byte[]{},162) + currentItem.getStatus());
                // Switches to the UI thread, so the status checks and any recursion run there.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (getCurrentItem(NoticeManager.this).getStatus()){
                            // shown only once
                            case 1001: {
                                // A stored true flag for this url means it was already shown, so
                                // the next notice is tried instead.
                                if (!PrefsHelper.getBoolean(NoticeManager.getLogTag(),
                                        (StringDecoder.decodeString(new byte[]{},134) + getCurrentItem(NoticeManager.this).getUrl()),
                                        false)) {
                                    PrefsHelper.putBoolean2(NoticeManager.getLogTag(), StringDecoder.decodeString(new byte[]{},131) + getCurrentItem(NoticeManager.this).getUrl(), true);
                                    // The dialog appears after a 1000 ms delay, once the
                                    // preference has been written.
                                    MainThread.postDelayed2(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(getCurrentItem(NoticeManager.this), noticeContent);
                                        }
                                    }, 1000);
                                } else {
                                    showNextNotice(noticeContent);
                                }
                            }
                            break;
                            // shown at most once per day
                            case 1002:
                                // -1 means this url has no recorded day.
                                int day = PrefsHelper.getInt(NoticeManager.getLogTag(),
                                        (StringDecoder.decodeString(new byte[]{},123) + getCurrentItem(
                                                NoticeManager.this).getUrl()),
                                        -1);
                                // The current day number is compared with the stored one; a match
                                // means the notice was already shown today.
                                int today = Calendar
                                        .getInstance().get(Calendar.DAY_OF_YEAR);
                                if (day != -1 && day == today) {
                                    showNextNotice(noticeContent);
                                }else {
                                    PrefsHelper.putInt2(NoticeManager.getLogTag(),(StringDecoder.decodeString(new byte[]{}, 137) + getCurrentItem(NoticeManager.this)
                                            .getUrl()),
                                                    today);
                                    AppLogger.logDebugTag(NoticeManager.getLogTag(),
                                            (StringDecoder.decodeString(new byte[]{},124)+ PrefsHelper.getInt(
                                                    NoticeManager.getLogTag(),
                                                    StringDecoder.decodeString(new byte[]{},17),
                                                    0)));
                                    MainThread.postDelayed2(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(getCurrentItem(
                                                    NoticeManager.this),
                                                    noticeContent);
                                        }
                                    }, 1000);
                                }
                                break;
                            // shown up to the item's count
                            case 1003: {
                                // A stored count below the item's count shows it and increments
                                // the count. With count 3, stored values 0, 1 and 2 show the
                                // notice; at 3 the next notice is tried.
                                int num = PrefsHelper.getInt(NoticeManager.getLogTag(), (StringDecoder.decodeString(new byte[]{},244) + getCurrentItem(NoticeManager.this)
                                        .getUrl()), 0);
                                if (num < getCurrentItem(NoticeManager.this)
                                        .getCount()) {
                                    PrefsHelper.putInt2(NoticeManager.getLogTag(), (StringDecoder.decodeString(new byte[]{},255) + getCurrentItem(NoticeManager.this)
                                            .getUrl()), num + 1);
                                    AppLogger.logDebugTag(NoticeManager.getLogTag(),
                                            (StringDecoder.decodeString(new byte[]{},169) + PrefsHelper
                                                    .getInt(NoticeManager.getLogTag(),
                                                            (StringDecoder2.decodeString(new byte[]{},111) + getCurrentItem(
                                                                    NoticeManager.this)
                                                                    .getUrl()),
                                                            0)));
                                    MainThread.postDelayed2(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(getCurrentItem(
                                                    NoticeManager.this),
                                                    noticeContent);
                                        }
                                    }, 1000);
                                } else {
                                    showNextNotice(noticeContent);
                                }
                            }
                            break;
                        }
                    }
                });
            }
        }
    }


    /**
     * Sends a named event with the given tags when an AnalyticsService is registered; otherwise it
     * does nothing.
     */
    public static void reportEvent(Context context, HashMap<String, String> tags) {
        AnalyticsService analyticsService = ServiceRegistry.prefs;
        if (analyticsService != null) {
            analyticsService.track(context, StringDecoder.decodeString(new byte[]{},161), tags);
        }
    }


    /**
     * Finishes the app's tasks and the last activity, then ends the process.
     */
    public final void finishTasksAndExit() {

        Activity activity = AppSdk.shared().getLastActivity();
        ActivityManager manager = (ActivityManager) activity.getSystemService(StringDecoder2.decodeString(new byte[]{},147));
        // getAppTasks exists only from API 21; below that, only the activity is finished.
        if (Build.VERSION.SDK_INT >= 21) {
            List<ActivityManager.AppTask> tasks = manager.getAppTasks();
            if (tasks != null) {
                for (ActivityManager.AppTask task : tasks) {
                    AppLogger.logDebugTag(logTag, StringDecoder.decodeString(new byte[]{},111) + task.getTaskInfo());
                    task.finishAndRemoveTask();
                }
            }
        }

        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        // Terminates the process, so nothing after this call runs.
        System.exit(0);
    }


    public static String getLogTag() {
        return logTag;
    }

    /**
     * Static accessors let the anonymous listener and runnables reach instance members through an
     * explicit instance.
     */
    public static void exitApp(NoticeManager object) {
        object.finishTasksAndExit();
    }

    public static Dialog getDialog(NoticeManager object) {
        return object.dialog;
    }

    public static SessionInfo getCurrentItem(NoticeManager object) {
        return object.currentItem;
    }
}
