/*
 * Shows an in-app update dialog for an UpdateInfo and drives downloading or opening the update
 * package from the dialog's buttons. handleUpdateInfo is the entry point: it clears any stored
 * WorkManager tag, decides whether an update is present, and calls scheduleShow, which posts an
 * UpdateDialogTask that calls buildDialog one second later. buildDialog inflates the layout, sizes
 * it for the current orientation, and wires the download and close buttons differently for dialog
 * type 1 and type 2. Those handlers hand off to startDownload or startBackgroundDownload, which
 * start a CacheManager task and update the same progress bar and buttons from its progress events.
 * The shared state is the downloadManager field, replaced by whichever download method runs last,
 * and the UpdateInfo, whose downloaded and force-update flags the handlers both read and write.
 */
package app.update.dialog;

import app.core.msg.base.Singleton;
import ui.toast.DensityUtil2;
import app.download.worker.CacheManager;
import app.download.worker.ProgressEvent;
import app.cache.util.AppLogger;
import app.cache.util.AppSession;
import app.cache.util.MainThread;
import app.cache.util.PrefsHelper;
import app.analytics.AppSdk;
import app.remoteconfig.SplashConfig;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import com.device.info.DeviceInfoHelper;
import com.obvara.EventReporter;
import com.yx.wdxxjy.vivo.R;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.work.WorkManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

// 更新提示弹窗控制逻辑

public class UpdateDialogHelper extends Singleton {
    // 下载管理
    public CacheManager downloadManager;
    /**
     * Set only by handleUpdateInfo from the incoming map, and read only there, where it decides
     * whether the report dialog replaces the update checks.
     */
    public String currentVersion;
    /**
     * Holds the UpdateInfo most recently passed to scheduleShow; nothing in this class clears it,
     * so it keeps the last value after the dialog has shown.
     */
    public UpdateInfo pendingTask;
    // 获取单例
    public static UpdateDialogHelper getSharedInstance() {
        // The instance comes from the Singleton registry keyed by this class object, and the cast
        // assumes that registry returns this type for that key.
        return (UpdateDialogHelper) getInstance(UpdateDialogHelper.class);
    }
    // 记录待显示的更新信息，延迟 1 秒后显示弹窗
    public final void scheduleShow(Activity activity, UpdateInfo updateInfo, boolean richUpdate) {
        // Stored before the post, so getPendingTask already returns this info during the
        // one-second delay.
        pendingTask = updateInfo;
        // The task holds the helper only weakly but the activity strongly; the layout choice is
        // made when it runs, not here.
        MainThread.postDelayed2(new UpdateDialogTask(this,richUpdate,activity,updateInfo),1000L);
    }

    /**
     * Returns null until scheduleShow has been called on this helper.
     */
    public static UpdateInfo getPendingTask(UpdateDialogHelper helper) {
        return helper.pendingTask;
    }

    /**
     * Lets a caller choose the layout and dialog type directly, without the delay or the
     * activity-state check that UpdateDialogTask performs.
     */
    public static void displayDialog(UpdateDialogHelper helper, Activity activity, int layout, UpdateInfo updateInfo, int dialogType) {
        helper.buildDialog(activity, layout, updateInfo, dialogType);
    }

    // 延迟显示更新弹窗的任务
    public static class UpdateDialogTask implements Runnable {
        /**
         * Weak so that a queued task does not by itself keep the helper reachable; run returns
         * early once it has been cleared.
         */
        private WeakReference<UpdateDialogHelper> helperRef;
        private UpdateInfo updateInfo;
        private Activity activity;
        private boolean richUpdate;
        public UpdateDialogTask(UpdateDialogHelper helper, boolean richUpdate, Activity activity, UpdateInfo updateInfo) {
            this.helperRef = new WeakReference<>(helper);
            this.activity = activity;
            this.updateInfo = updateInfo;
            this.richUpdate = richUpdate;
        }

        @Override
        public void run() {
            UpdateDialogHelper helper = helperRef.get();
            if (helper == null) {
                return;
            }
            // The dialog is skipped when the activity is finishing or already destroyed by the
            // time the delay ends, because a window cannot be shown for such an activity.
            if((!this.activity.isFinishing()) && !activity.isDestroyed()) {
                int rn;
                // richUpdate only selects which of the two layouts is inflated; this path always
                // builds dialog type 1.
                if(this.richUpdate) {
                    rn = R.layout.jvh;
                } else {
                    rn = R.layout.jnb;
                }
                helper.buildDialog(activity, rn, this.updateInfo, 1);
            }

        }
    }
    //构建弹窗
    public final void buildDialog(Activity activity, int rn, UpdateInfo updateInfo, int dialogType) {
        //获取布局
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(rn, null);
        // Views inside the inflated layout are found by resource name at runtime through
        // getIdentifier with the app's package name; getIdentifier returns 0 when no resource has
        // that name and type.
        int rootId = activity.getResources().getIdentifier(StringDecoder2.decodeString(new byte[]{},46), StringDecoder.decodeString(new byte[]{},89), activity.getPackageName());
        //内容容器
        LinearLayout linearLayout = layout.findViewById(rootId);
        // The image view is looked up the same way; its sizing below depends on the container
        // found just above.
        int imageId = activity.getResources().getIdentifier(StringDecoder.decodeString(new byte[]{},88), StringDecoder.decodeString(new byte[]{},81), activity.getPackageName());
        // 图片资源
        ImageView imageView = layout.findViewById(imageId);

        // 根据屏幕分辨率处理弹窗尺寸及中间内容大小
        int centerImgHeight = DensityUtil2.dpToPx(activity, 60);
        Dialog dialog = new Dialog(activity, R.style.bz2);
        // Feature 1 is Window.FEATURE_NO_TITLE; with setCancelable(false) neither the back key nor
        // a touch outside closes the dialog, so in this class it closes only through the button
        // handlers.
        dialog.requestWindowFeature(1);
        dialog.setCancelable(false);
        // The size adjustments run only when the dialog has a window; without one the container
        // and image keep the sizes from the layout XML.
        if (dialog.getWindow() != null) {
            // 获取屏幕分辨率
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // getDefaultDisplay().getMetrics reports the current display size, so the
            // width-versus-height test below follows the present orientation.
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;

            // 初始弹窗高度
            int dialogHeight = DensityUtil2.dpToPx(activity, 300);
            // The debug message combines the starting dialog height with the screen width and
            // height in pixels.
            String msg = StringDecoder2.decodeString(new byte[]{},255) + dialogHeight + StringDecoder.decodeString(new byte[]{},194) + widthPixels + StringDecoder.decodeString(new byte[]{},175) + heightPixels;

            AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{},94), msg);

            if (widthPixels > heightPixels) {
                // 宽 > 高（横屏）
                int imageOverlap =(int) Math.ceil((float)( dialogHeight/5));
                // Only the box size is clamped to the screen height, not the overlap: with
                // heightPixels 500 and the 600 example, the container becomes 500 by 380 and the
                // overlap stays 120.
                if (dialogHeight > heightPixels) {
                    dialogHeight = heightPixels;
                }
                RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(dialogHeight, dialogHeight-imageOverlap);
                containerParams.bottomMargin = -1 * imageOverlap;
                containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                linearLayout.setLayoutParams(containerParams);

                // Logs the final, possibly clamped, height and then the overlap under separate
                // tags.
                String msg1 = StringDecoder.decodeString(new byte[]{},180) + dialogHeight;
                AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{},164), msg1);
                String msg2 = StringDecoder.decodeString(new byte[]{},88) + imageOverlap;
                AppLogger.logDebug(StringDecoder.decodeString(new byte[]{},91), msg2);


                // The image is inset 40 dp from each side of the box width and is as tall as the
                // overlap; its -26 dp bottom margin pulls it down into the box it sits above.
                // Example: with 40 dp at 80 pixels and a 600-pixel box, it is 440 wide and 120
                // high.
                int imageMargin = DensityUtil2.dpToPx(activity, 40);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dialogHeight - imageMargin * 2, imageOverlap);
                imageParams.bottomMargin = DensityUtil2.dpToPx(activity, -26);
                imageParams.addRule(RelativeLayout.ABOVE, linearLayout.getId());
                imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                imageView.setLayoutParams(imageParams);
            } else {
                // 高 >= 宽（竖屏）
                int dialogMargin = DensityUtil2.dpToPx(activity, 20);
                RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
                containerParams.rightMargin = dialogMargin;
                containerParams.leftMargin = dialogMargin;
                containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                linearLayout.setLayoutParams(containerParams);

                int imageWidthMargin = DensityUtil2.dpToPx(activity, 60);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, centerImgHeight);
                imageParams.bottomMargin = DensityUtil2.dpToPx(activity, -22);
                imageParams.rightMargin = imageWidthMargin;
                imageParams.leftMargin = imageWidthMargin;
                imageParams.addRule(RelativeLayout.ABOVE, linearLayout.getId());
                imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                imageView.setLayoutParams(imageParams);
            }
        }
        // -1 is MATCH_PARENT and gravity 17 is Gravity.CENTER, so the inflated root fills the
        // dialog and the box is centred within it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        dialog.setContentView(layout, layoutParams);

        // 中间更新内容部分
        View textMsgContainer = layout.findViewById(
                activity.getResources().getIdentifier(StringDecoder.decodeString(new byte[]{},160), StringDecoder2.decodeString(new byte[]{},190), activity.getPackageName()));
        TextView updateMsg = (TextView) textMsgContainer;
        // ScrollingMovementMethod lets a description longer than the fixed box height scroll
        // inside the text view.
        updateMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
        String desc = updateInfo.getDescription();
        // A null or empty description leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(desc)) {
            // 根据内容决定对齐方式
            if (desc.contains(StringDecoder.decodeString(new byte[]{},217))) {
                updateMsg.setGravity(19);
                desc = desc.replaceAll(StringDecoder.decodeString(new byte[]{},144),StringDecoder2.decodeString(new byte[]{},200));
            } else {
                updateMsg.setGravity(17);
            }
            // Html.fromHtml parses the description as HTML, so tags in it become formatting rather
            // than literal text.
            updateMsg.setText(Html.fromHtml(desc));
        }

        // 获取进度条、交互按钮等控件
        View progressContainer = layout.findViewById(
                activity.getResources().getIdentifier(StringDecoder2.decodeString(new byte[]{},173), StringDecoder.decodeString(new byte[]{},243), activity.getPackageName()));
        // The progress bar, the text view used for percentages, the download button and the close
        // button are each found by name in the same way as the container.
        ProgressBar progressBar = (ProgressBar) progressContainer;

        View rejectContainer = layout.findViewById(
                activity.getResources().getIdentifier(StringDecoder2.decodeString(new byte[]{},110), StringDecoder.decodeString(new byte[]{},148), activity.getPackageName()));
        TextView rejectBtn = (TextView) rejectContainer;

        // 下载
        View downloadContainer = layout.findViewById(
                activity.getResources().getIdentifier(StringDecoder.decodeString(new byte[]{},108), StringDecoder2.decodeString(new byte[]{},247), activity.getPackageName()));
        ImageView downloadBtn = (ImageView) downloadContainer;

        // 关闭按钮
        View closeContainer = layout.findViewById(
                activity.getResources().getIdentifier(StringDecoder2.decodeString(new byte[]{},175), StringDecoder.decodeString(new byte[]{},230), activity.getPackageName()));
        ImageView closeBtn = (ImageView) closeContainer;

        // 根据已下载的安装包设置下载按钮初始状态
        String updateUrl = updateInfo.getApkUrl();
        // A finished download's path is looked up in preferences with the APK URL as the key; it
        // counts only if the file still exists, so a deleted file falls back to the not-downloaded
        // states.
        String filePath = PrefsHelper.getString(StringDecoder2.decodeString(new byte[]{},29), updateUrl, "");
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            progressBar.setProgress(100);
            updateInfo.setDownloaded(true);
            downloadBtn.setImageResource(activity.getResources().getIdentifier(StringDecoder.decodeString(new byte[]{},144), StringDecoder2.decodeString(new byte[]{},17), activity.getPackageName()));
            // The tag carries the file path that the click handlers later turn into a File for
            // AppSession.openFile.
            downloadBtn.setTag(filePath);
        } else if (updateInfo.getForceUpdate()) {
            updateInfo.setDownloaded(false);
            downloadBtn.setImageResource(activity.getResources().getIdentifier(StringDecoder.decodeString(new byte[]{},19), StringDecoder.decodeString(new byte[]{},120), activity.getPackageName()));
        } else {
            updateInfo.setDownloaded(false);
            downloadBtn.setImageResource(activity.getResources().getIdentifier(StringDecoder2.decodeString(new byte[]{},84), StringDecoder2.decodeString(new byte[]{},1), activity.getPackageName()));
        }

        // Type 1 is the type the delayed task always uses: the progress bar stays visible, and the
        // close button ends the app instead of dismissing.
        if (dialogType == 1) {
            // 强制更新
            progressBar.setVisibility(View.VISIBLE);
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click first replays a 300 ms fade-in of the clicked button, then does
                    // the work below.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.ALPHA, 0.0f, 1.0f);
                    animator.setDuration(300L);
                    animator.start();
                    // The text view is hidden on each click; progress events from startDownload
                    // make it visible again with the percentage.
                    rejectBtn.setVisibility(View.GONE);
                    String url = updateInfo.getApkUrl();
                    // Preferences are read again on every click, because the file may have been
                    // finished or deleted since the dialog was built.
                    String savedPath = PrefsHelper.getString(StringDecoder.decodeString(new byte[]{},142), url, "");
                    if (TextUtils.isEmpty(savedPath) || !new File(savedPath).exists()) {
                        // With nothing on disk, the force flag again picks the icon, and only the
                        // non-forced case reports an event with the dialog type.
                        if (updateInfo.getForceUpdate()) {
                            updateInfo.setDownloaded(false);
                            downloadBtn.setImageResource(activity.getResources().getIdentifier(StringDecoder2.decodeString(new byte[]{},252), StringDecoder2.decodeString(new byte[]{},204), activity.getPackageName()));
                        } else {
                            Map<String, Object> updateMap = new HashMap<>();
                            updateMap.put(StringDecoder2.decodeString(new byte[]{}, 118), dialogType);
                            EventReporter.reportEvent(StringDecoder2.decodeString(new byte[]{}, 47), updateMap);
                            updateInfo.setDownloaded(false);
                            downloadBtn.setImageResource(activity.getResources().getIdentifier(StringDecoder2.decodeString(new byte[]{},120), StringDecoder2.decodeString(new byte[]{},169), activity.getPackageName()));
                        }
                    } else {
                        updateInfo.setDownloaded(true);
                        progressBar.setProgress(100);
                        ((ImageView) v).setImageResource(
                                activity.getResources().getIdentifier(StringDecoder.decodeString(new byte[]{},226), StringDecoder.decodeString(new byte[]{},98), activity.getPackageName()));
                        v.setTag(savedPath);
                    }
                    // The file is opened when the info is marked downloaded, or when a download
                    // from this dialog brought the bar to 100 and left a path in the tag. Example:
                    // after startDownload's completion event sets the tag, a later click with
                    // progress at 100 takes this branch.
                    if ((progressBar.getProgress() == 100 && downloadManager != null && v.getTag() != null) || updateInfo.getDownloaded()) {
                        Map<String, Object> params = new HashMap<>();
                        params.put(StringDecoder.decodeString(new byte[]{},174), dialogType);
                        EventReporter.reportEvent(StringDecoder.decodeString(new byte[]{},175), params);
                        AppSession.openFile(activity, new File((String) v.getTag()));
                    } else {
                        // 未下载完成，进行下载动作
                        if (updateInfo.getFileSize() != 0) {
                            if (updateInfo.getFileSize() == 1) {
                                AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{},219), StringDecoder2.decodeString(new byte[]{},160));
                                DeviceInfoHelper.initialize(activity);
                                if (DeviceInfoHelper.launchMatchingApp(activity.getPackageName())) {
                                    return;
                                }
                            } else if (updateInfo.getFileSize() == 2) {
                                AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{},107), StringDecoder.decodeString(new byte[]{},247));
                                if (DeviceInfoHelper.openUrl(updateInfo.getApkUrl())) {
                                    return;
                                }
                            } else {
                                return;
                            }
                        }
                        // The clicked view is passed as the button, so startDownload can lock it
                        // and later put the finished file's path in its tag.
                        startDownload(activity, (ImageView) v, progressBar, rejectBtn, updateInfo, dialogType);
                    }
                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.ALPHA, 0.0f, 1.0f);
                    animator.setDuration(300L);
                    animator.start();

                    // The event name and parameter key depend on the force flag, which any
                    // positive progress event sets to true.
                    Map<String, Object> clickParams = new HashMap<>();
                    String clickEvent;
                    if (updateInfo.getForceUpdate()) {
                        clickParams.put(StringDecoder2.decodeString(new byte[]{}, 157), dialogType);
                        clickEvent = StringDecoder.decodeString(new byte[]{}, 115);
                    } else {
                        clickParams.put(StringDecoder.decodeString(new byte[]{}, 82), dialogType);
                        clickEvent = StringDecoder2.decodeString(new byte[]{}, 125);
                    }
                    EventReporter.reportEvent(clickEvent, clickParams);

                    // downloadManager is null until one of the download methods has run on this
                    // helper, so there is no task to cancel before that.
                    if (downloadManager != null) {
                        downloadManager.cancelTask(updateInfo.getApkUrl());
                    }
                    // finish closes the activity and System.exit(0) then terminates the process,
                    // so closing a type 1 dialog never leaves the app running.
                    activity.finish();
                    System.exit(0);
                }
            });
        } else if (dialogType == 2) {
            // 普通更新
            progressBar.setVisibility(View.GONE);
            rejectBtn.setVisibility(View.GONE);
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.ALPHA, 0.0f, 1.0f);
                    animator.setDuration(300L);
                    animator.start();

                    String url = updateInfo.getApkUrl();
                    // As in type 1, the saved path is re-checked at click time rather than
                    // trusting the state set when the dialog was built.
                    String savedPath = PrefsHelper.getString(StringDecoder.decodeString(new byte[]{},83), url, "");
                    if (TextUtils.isEmpty(savedPath) || !new File(savedPath).exists()) {
                        int iconResId;
                        if (updateInfo.getForceUpdate()) {
                            iconResId = activity.getResources().getIdentifier(StringDecoder2.decodeString(new byte[]{},106), StringDecoder2.decodeString(new byte[]{},86), activity.getPackageName());
                        } else {
                            Map<String, Object> btnParams = new HashMap<>();
                            btnParams.put(StringDecoder2.decodeString(new byte[]{}, 156), dialogType);
                            EventReporter.reportEvent(StringDecoder.decodeString(new byte[]{}, 189), btnParams);
                            iconResId = activity.getResources().getIdentifier(StringDecoder2.decodeString(new byte[]{},160), StringDecoder.decodeString(new byte[]{},5), activity.getPackageName());
                        }
                        downloadBtn.setImageResource(iconResId);
                        updateInfo.setDownloaded(false);
                    } else {
                        downloadBtn.setImageResource(activity.getResources().getIdentifier(StringDecoder.decodeString(new byte[]{},3), StringDecoder.decodeString(new byte[]{},77), activity.getPackageName()));
                        progressBar.setProgress(100);
                        updateInfo.setDownloaded(true);
                        downloadBtn.setTag(savedPath);
                    }
                    // Order of decision: an existing file is opened; otherwise mode 0 downloads at
                    // once, 1 tries launchMatchingApp and 2 tries openUrl before falling back to
                    // the download, and any other value does nothing.
                    if (updateInfo != null) {
                        if (updateInfo.getDownloaded()) {
                            Map<String, Object> openParams = new HashMap<>();
                            openParams.put(StringDecoder.decodeString(new byte[]{},83), dialogType);
                            EventReporter.reportEvent(StringDecoder2.decodeString(new byte[]{},106), openParams);
                            AppSession.openFile(activity, new File((String) downloadBtn.getTag()));
                        } else if (updateInfo.getFileSize() == 0) {
                            // 主动触发下载
                            startBackgroundDownload(activity, progressBar, rejectBtn, updateInfo, dialogType);
                        } else if (updateInfo.getFileSize() == 1) {
                            AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{},66), StringDecoder.decodeString(new byte[]{},29));
                            DeviceInfoHelper.initialize(activity);
                            if (!DeviceInfoHelper.launchMatchingApp(activity.getPackageName())) {
                                startBackgroundDownload(activity, progressBar, rejectBtn, updateInfo, dialogType);
                            }
                        } else if (updateInfo.getFileSize() == 2) {
                            AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{},121), StringDecoder.decodeString(new byte[]{},47));
                            if (!DeviceInfoHelper.openUrl(updateInfo.getApkUrl())) {
                                startBackgroundDownload(activity, progressBar, rejectBtn, updateInfo, dialogType);
                            }
                        }
                    }
                    // The dialog is dismissed after every click, whichever branch ran; a started
                    // download's callback still updates the bar and text view of the dismissed
                    // dialog.
                    dialog.dismiss();
                }
            });
            // Type 2 replaces the close icon with another found by name.
            closeBtn.setImageResource(activity.getResources().getIdentifier(StringDecoder.decodeString(new byte[]{},148), StringDecoder2.decodeString(new byte[]{},11), activity.getPackageName()));
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.ALPHA, 0.0f, 1.0f);
                    animator.setDuration(300L);
                    animator.start();

                    Map<String, Object> closeParams = new HashMap<>();
                    String closeEvent;
                    if (updateInfo.getForceUpdate()) {
                        closeParams.put(StringDecoder.decodeString(new byte[]{},125), dialogType);
                        closeEvent = StringDecoder.decodeString(new byte[]{},255);
                    } else {
                        closeParams.put(StringDecoder.decodeString(new byte[]{},40), dialogType);
                        closeEvent = StringDecoder2.decodeString(new byte[]{},9);
                    }
                    EventReporter.reportEvent(closeEvent, closeParams);

                    // The close handler cancels any task for this URL and then only dismisses,
                    // unlike type 1, which exits the process.
                    if (downloadManager != null) {
                        downloadManager.cancelTask(updateInfo.getApkUrl());
                    }
                    dialog.dismiss();
                }
            });
        }
        // A display event with the dialog type is reported once for each built dialog, just before
        // show.
        Map<String, Object> showParams = new HashMap<>();
        showParams.put(StringDecoder.decodeString(new byte[]{}, 117), dialogType);
        EventReporter.reportEvent(StringDecoder2.decodeString(new byte[]{}, 227), showParams);
        dialog.show();
        // Any dismissal sets the SplashConfig cache flag back to true; type 1's handlers exit
        // instead of dismissing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog2) {
                SplashConfig.getInstance().setCacheEnabled(true);
            }
        });
        // Width and height -1 are MATCH_PARENT, so after show the dialog window covers the screen
        // and the centred content sits inside it.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = -1;
        attributes.height = -1;
        dialog.getWindow().setAttributes(attributes);
    }

    // 启动开始下载任务
    public void startDownload(Activity activity, ImageView downloadButton, ProgressBar progressBar, TextView rejectButton, UpdateInfo updateInfo, int dialogType) {
        // 防止重复点击
        downloadButton.setClickable(false);
        // The button is locked and shows its in-progress icon; only a completion event or an event
        // of type 3 makes it clickable again.
        downloadButton.setImageResource(
                activity.getResources().getIdentifier(StringDecoder2.decodeString(new byte[]{},103), StringDecoder.decodeString(new byte[]{},190), activity.getPackageName())
        );
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);

        if (updateInfo != null) {
            // The manager replaces the shared field, which the type 1 click test and both close
            // handlers read.
            downloadManager = CacheManager.getInstance(activity);
            CacheManager.TaskInfo task = new CacheManager.TaskInfo(updateInfo.getApkUrl());
            task.setChecksum(updateInfo.getChecksum());
            task.setTitle(updateInfo.getDescription());
            task.setShowNotification(true);
            // This task disallows mobile data and carries no version fields, unlike the two
            // background variants.
            task.setAllowMobile(false);

            long taskId = downloadManager.startDownload(task);
            // The id returned by startDownload is stored on the info through setDelay, and the
            // callback is registered under the same id.
            updateInfo.setDelay(taskId);

            downloadManager.addCallback(taskId, new CacheManager.TaskCallback() {
                @Override
                public void onProgress(ProgressEvent ProgressEvent) {
                    // Handled event types: 0 clears the tag and reports a start, 1 shows positive
                    // progress as text plus suffix and on the bar, 2 reports completion, unlocks
                    // the button and stores the event message as its tag, 3 unlocks the button and
                    // cancels the task by URL.
                    switch (ProgressEvent.getType()) {
                        case 1:
                            if (ProgressEvent.getProgress() > 0) {
                                rejectButton.setVisibility(View.VISIBLE);
                                rejectButton.setText(ProgressEvent.getProgress() + StringDecoder.decodeString(new byte[]{},111));
                                progressBar.setProgress(ProgressEvent.getProgress());
                                // Any positive progress marks the info as forced, which from then
                                // on changes the icons and event names chosen by the click and
                                // close handlers.
                                updateInfo.setForceUpdate(true);
                            }
                            break;
                        case 2:
                            Map<String, Object> completeParams = new HashMap<>();
                            completeParams.put(StringDecoder2.decodeString(new byte[]{},115), dialogType);
                            EventReporter.reportEvent(StringDecoder.decodeString(new byte[]{},144), completeParams);
                            int playIcon = activity.getResources().getIdentifier(StringDecoder.decodeString(new byte[]{},186), StringDecoder2.decodeString(new byte[]{},166), activity.getPackageName());
                            downloadButton.setImageResource(playIcon);
                            downloadButton.setClickable(true);
                            // The message is later cast to String and opened as a File, so it has
                            // to be the downloaded file's path.
                            downloadButton.setTag(ProgressEvent.getMessage());
                            break;
                        case 3:
                            rejectButton.setVisibility(View.VISIBLE);
                            int retryIcon = activity.getResources().getIdentifier(StringDecoder.decodeString(new byte[]{},155), StringDecoder.decodeString(new byte[]{},57), activity.getPackageName());
                            downloadButton.setImageResource(retryIcon);
                            downloadButton.setClickable(true);
                            // The tag stays null from the start event, so unless a saved file has
                            // appeared, the next click goes through startDownload again.
                            downloadManager.cancelTask(updateInfo.getApkUrl());
                            break;
                        case 0:
                            downloadButton.setTag(null);
                            Map<String, Object> startParams = new HashMap<>();
                            startParams.put(StringDecoder.decodeString(new byte[]{},95), dialogType);
                            EventReporter.reportEvent(StringDecoder.decodeString(new byte[]{},232), startParams);
                            break;
                    }
                }
            });
        }
    }

    // 通知栏进行的后台下载
    public void startBackgroundDownload(Activity activity, ProgressBar progressBar, TextView rejectButton, UpdateInfo updateInfo, int dialogType) {
        // Builds a notification task that may use mobile data and carries the latest and minimum
        // versions from the info.
        CacheManager.TaskInfo task = new CacheManager.TaskInfo(updateInfo.getApkUrl());
        task.setShowNotification(true);
        task.setAllowMobile(true);
        task.setLatestVersion(updateInfo.getLatestVersion());
        task.setMinVersion(updateInfo.getMinVersion());
        task.setTitle(updateInfo.getDescription());
        task.setChecksum(updateInfo.getChecksum());
        // The manager is stored in the shared field before the task starts, so close handlers can
        // cancel through it.
        downloadManager = CacheManager.getInstance(activity);
        long taskId = downloadManager.startDownload(task);
        updateInfo.setDelay(taskId);
        downloadManager.addCallback(taskId, new CacheManager.TaskCallback() {
            @Override
            public void onProgress(ProgressEvent ProgressEvent) {
                // Only types 0, 1 and 2 are handled; the button is never locked or unlocked and no
                // path is stored, and other event types, including 3, are ignored.
                switch (ProgressEvent.getType()) {
                    case 2:
                        Map<String, Object> completeParams = new HashMap<>();
                        completeParams.put(StringDecoder2.decodeString(new byte[]{}, 134), dialogType);
                        EventReporter.reportEvent(StringDecoder.decodeString(new byte[]{}, 229), completeParams);
                        break;
                    case 1:
                        if (ProgressEvent.getProgress() > 0) {
                            rejectButton.setVisibility(View.VISIBLE);
                            rejectButton.setText(ProgressEvent.getProgress() + StringDecoder2.decodeString(new byte[]{}, 66));
                            progressBar.setProgress(ProgressEvent.getProgress());
                            // As in startDownload, positive progress sets the force flag on the
                            // shared info.
                            updateInfo.setForceUpdate(true);
                        }
                        break;
                    case 0:
                        Map<String, Object> startParams = new HashMap<>();
                        startParams.put(StringDecoder2.decodeString(new byte[]{}, 177), dialogType);
                        EventReporter.reportEvent(StringDecoder2.decodeString(new byte[]{}, 121), startParams);
                        break;
                }
            }
        });
    }
    // 根据下载状态安装已下载的安装包或开始后台下载
    public void updateDownloadState(Activity activity, String savedPath, UpdateInfo updateInfo, TextView downloadButton, ProgressBar progressBar, int dialogType) {
        // Text-button form of the initial-state check: an existing file marks the info downloaded
        // and puts its path in the tag; otherwise the text depends on the force flag, and only the
        // non-forced case reports an event.
        if (!TextUtils.isEmpty(savedPath) && new File(savedPath).exists()) {
            progressBar.setProgress(100);
            downloadButton.setText(StringDecoder2.decodeString(new byte[]{},51));
            updateInfo.setDownloaded(true);
            downloadButton.setTag(savedPath);
        } else if (updateInfo.getForceUpdate()) {
            downloadButton.setText(StringDecoder2.decodeString(new byte[]{},241));
            updateInfo.setDownloaded(false);
        } else {
            downloadButton.setText(StringDecoder2.decodeString(new byte[]{},139));
            updateInfo.setDownloaded(false);
            Map<String, Object> initParams = new HashMap<>();
            initParams.put(StringDecoder2.decodeString(new byte[]{}, 99), dialogType);
            EventReporter.reportEvent(StringDecoder2.decodeString(new byte[]{}, 43), initParams);
        }
        // A downloaded info opens its file at once; otherwise a background task that may use
        // mobile data is started, and its id is stored on the info.
        if (updateInfo != null) {
            if (updateInfo.getDownloaded()) {
                Map<String, Object> openParams = new HashMap<>();
                openParams.put(StringDecoder.decodeString(new byte[]{}, 73), dialogType);
                EventReporter.reportEvent(StringDecoder2.decodeString(new byte[]{}, 161), openParams);
                AppSession.openFile(activity, new File((String) downloadButton.getTag()));
            } else {

                CacheManager.TaskInfo task = new CacheManager.TaskInfo(updateInfo.getApkUrl());
                task.setShowNotification(true);
                task.setAllowMobile(true);
                task.setLatestVersion(updateInfo.getLatestVersion());
                task.setMinVersion(updateInfo.getMinVersion());
                task.setTitle(updateInfo.getDescription());
                task.setChecksum(updateInfo.getChecksum());

                downloadManager = CacheManager.getInstance(activity);
                long taskId = downloadManager.startDownload(task);
                updateInfo.setDelay(taskId);

                downloadManager.addCallback(taskId, new CacheManager.TaskCallback() {
                    @Override
                    public void onProgress(ProgressEvent ProgressEvent) {
                        switch (ProgressEvent.getType()) {
                            case 0:
                                Map<String, Object> startParams = new HashMap<>();
                                startParams.put(StringDecoder2.decodeString(new byte[]{}, 243), dialogType);
                                EventReporter.reportEvent(StringDecoder2.decodeString(new byte[]{}, 100), startParams);
                                break;
                            case 1:
                                // Unlike startBackgroundDownload, progress here moves only the bar
                                // and sets the force flag; no text view shows the percentage.
                                if (ProgressEvent.getProgress() > 0) {
                                    progressBar.setProgress(ProgressEvent.getProgress());
                                    updateInfo.setForceUpdate(true);
                                }
                                break;
                            case 2:
                                Map<String, Object> completeParams = new HashMap<>();
                                completeParams.put(StringDecoder2.decodeString(new byte[]{}, 128), dialogType);
                                EventReporter.reportEvent(StringDecoder2.decodeString(new byte[]{}, 14), completeParams);
                                break;
                        }
                    }
                });
            }
        }
    }

    // 刷新下载按钮状态，已下载则安装，否则开始下载
    public void refreshDownloadButton(Activity activity, String savedPath, UpdateInfo updateInfo, TextView downloadButton, TextView rejectButton, ProgressBar progressBar, int dialogType) {
        // Text-button form of the type 1 click flow without the getFileSize modes: it re-checks
        // the saved file, then opens it or starts a task that disallows mobile data.
        if (!TextUtils.isEmpty(savedPath) && new File(savedPath).exists()) {
            updateInfo.setDownloaded(true);
            downloadButton.setText(StringDecoder2.decodeString(new byte[]{},251));
            downloadButton.setTag(savedPath);
            progressBar.setProgress(100);
        } else {
            boolean forceUpdate = updateInfo.getForceUpdate();
            updateInfo.setDownloaded(false);
            if (forceUpdate) {
                downloadButton.setText(StringDecoder2.decodeString(new byte[]{},87));
            } else {
                downloadButton.setText(StringDecoder2.decodeString(new byte[]{},254));
                Map<String, Object> initParams = new HashMap<>();
                initParams.put(StringDecoder.decodeString(new byte[]{},195), dialogType);
                EventReporter.reportEvent(StringDecoder.decodeString(new byte[]{},242), initParams);
            }
        }
        // Same opening test as in the type 1 click handler: downloaded, or bar at 100 with a
        // manager and a path in the tag.
        if ((progressBar.getProgress() == 100 && downloadManager != null && downloadButton.getTag() != null) || updateInfo.getDownloaded()) {
            Map<String, Object> openParams = new HashMap<>();
            openParams.put(StringDecoder2.decodeString(new byte[]{},52), dialogType);
            EventReporter.reportEvent(StringDecoder.decodeString(new byte[]{},144), openParams);
            AppSession.openFile(activity, new File((String) downloadButton.getTag()));
        } else {
            // Before starting, the text view is hidden, the button locked and the bar reset;
            // events of type 2 or 3 unlock the button again.
            rejectButton.setVisibility(View.GONE);
            downloadButton.setText(StringDecoder.decodeString(new byte[]{},180));
            downloadButton.setClickable(false);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            if (updateInfo != null) {
                downloadManager = CacheManager.getInstance(activity);
                CacheManager.TaskInfo task = new CacheManager.TaskInfo(updateInfo.getApkUrl());
                task.setChecksum(updateInfo.getChecksum());
                task.setTitle(updateInfo.getDescription());
                task.setShowNotification(true);
                task.setAllowMobile(false);
                long taskId = downloadManager.startDownload(task);
                updateInfo.setDelay(taskId);

                downloadManager.addCallback(taskId, new CacheManager.TaskCallback() {
                    @Override
                    public void onProgress(ProgressEvent ProgressEvent) {
                        switch (ProgressEvent.getType()) {
                            case 1:
                                if (ProgressEvent.getProgress() > 0) {
                                    progressBar.setProgress(ProgressEvent.getProgress());
                                    updateInfo.setForceUpdate(true);
                                }
                                break;
                            case 2:
                                downloadButton.setText(StringDecoder.decodeString(new byte[]{},58));
                                downloadButton.setClickable(true);
                                // The completion message becomes the tag that the next call opens
                                // as a file path.
                                downloadButton.setTag(ProgressEvent.getMessage());
                                Map<String, Object> completeParams = new HashMap<>();
                                completeParams.put(StringDecoder.decodeString(new byte[]{},180), dialogType);
                                EventReporter.reportEvent(StringDecoder.decodeString(new byte[]{},11), completeParams);
                                break;
                            case 3:
                                downloadButton.setText(StringDecoder.decodeString(new byte[]{},254));
                                downloadButton.setClickable(true);
                                // After cancelling, the button is unlocked so a later call can
                                // start a new task for the same URL.
                                downloadManager.cancelTask(updateInfo.getApkUrl());
                                break;
                            case 0:
                                Map<String, Object> startParams = new HashMap<>();
                                startParams.put(StringDecoder2.decodeString(new byte[]{},54), dialogType);
                                EventReporter.reportEvent(StringDecoder2.decodeString(new byte[]{},157), startParams);
                                downloadButton.setTag(null);
                                break;
                        }
                    }
                });
            }
        }
    }
    
    // 处理更新信息，决定是否显示更新弹窗
    public void handleUpdateInfo(HashMap<String, String> updateMap, Activity activity, boolean force) {
        // The UpdateInfo and currentVersion come from the same map.
        UpdateInfo updateInfo = new UpdateInfo(updateMap);
        this.currentVersion = updateMap.get(StringDecoder.decodeString(new byte[]{},48));
        String versionMsg = StringDecoder2.decodeString(new byte[]{},81) + currentVersion;
        Log.v(StringDecoder2.decodeString(new byte[]{},51), versionMsg);
        // A stored WorkManager tag is read up front; in the update branches any work under it is
        // cancelled and the preference entry is cleared to an empty string.
        String installTag = PrefsHelper.getString(StringDecoder2.decodeString(new byte[]{},0), StringDecoder2.decodeString(new byte[]{},184), "");
        // Only when SplashConfig reports touch enabled and currentVersion equals one fixed value
        // is the report dialog shown instead of the update checks; in every other case the same
        // update steps run.
        if (SplashConfig.getInstance().isTouchEnabled()) {
            if (currentVersion.equals(StringDecoder2.decodeString(new byte[]{},241))) {
                LinearLayout reportLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.lv7, null);
                TextView eventName = reportLayout.findViewById(R.id.fua);
                TextView actionButton = reportLayout.findViewById(R.id.rke);
                Dialog reportDialog = new Dialog(activity, R.style.bz2);
                reportDialog.requestWindowFeature(1);
                reportDialog.setCancelable(false);
                // Width example: if dpToPx gives 900 pixels on a 720-pixel-wide screen, the width
                // becomes 720 × 9 / 10 = 648; on wider screens it stays 300 dp.
                int dialogWidth = DensityUtil2.dpToPx(activity, 300);
                if (reportDialog.getWindow() != null) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    reportDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int widthPixels = displayMetrics.widthPixels;
                    if (dialogWidth > widthPixels) {
                        dialogWidth = (widthPixels * 9) / 10;
                    }
                }
                LinearLayout.LayoutParams eventParams = new LinearLayout.LayoutParams(dialogWidth, -2);
                eventParams.gravity = 17;
                reportDialog.setContentView(reportLayout, eventParams);
                reportDialog.show();
                // The cache flag is turned off while this dialog shows; its button pauses AppSdk
                // tracking and dismisses but does not restore the flag, which only the version
                // check at the end can do here.
                SplashConfig.getInstance().setCacheEnabled(false);
                eventName.setText( StringDecoder2.decodeString(new byte[]{},178) );
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSdk.shared().pauseTracking();
                        reportDialog.dismiss();
                    }
                });
            } else {
                if (!TextUtils.isEmpty(installTag)) {
                    WorkManager.getInstance(activity).cancelAllWorkByTag(installTag);
                    PrefsHelper.putString2(StringDecoder2.decodeString(new byte[]{},171), StringDecoder.decodeString(new byte[]{},126), "");
                }
                // An update dialog is scheduled only when both the update type and the APK URL are
                // non-empty; otherwise the flag is restored at once, since no dialog dismissal
                // will do it.
                if (TextUtils.isEmpty(updateInfo.getUpdateType()) || TextUtils.isEmpty(updateInfo.getApkUrl())) {
                    SplashConfig.getInstance().setCacheEnabled(true);
                } else {
                    String fileSizeMsg = StringDecoder2.decodeString(new byte[]{},18) + updateInfo.getFileSize();
                    AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{},200), fileSizeMsg);
                    // force is passed on as richUpdate, which only picks the layout of the delayed
                    // type 1 dialog.
                    scheduleShow(activity, updateInfo, force);
                }
            }
        } else {
            if (!TextUtils.isEmpty(installTag)) {
                WorkManager.getInstance(activity).cancelAllWorkByTag(installTag);
                PrefsHelper.putString2(StringDecoder.decodeString(new byte[]{},56), StringDecoder.decodeString(new byte[]{},108), "");
            }
            if (TextUtils.isEmpty(updateInfo.getUpdateType()) || TextUtils.isEmpty(updateInfo.getApkUrl())) {
                SplashConfig.getInstance().setCacheEnabled(true);
            } else {
                String fileSizeMsg = StringDecoder2.decodeString(new byte[]{},107) + updateInfo.getFileSize();
                AppLogger.logDebug(StringDecoder.decodeString(new byte[]{},187), fileSizeMsg);
                scheduleShow(activity, updateInfo, force);
            }
        }
        // This check runs after every branch: when the version name equals the installed
        // versionCode as text, the cache flag is set to true even if a dialog is scheduled.
        // Example: "42" matches versionCode 42, while "4.2" never matches an integer code.
        String latestVersion = updateInfo.getVersionName();
        int currentVersionCode = getVersionCode(activity);
        String compareMsg = latestVersion + StringDecoder.decodeString(new byte[]{},212) + currentVersionCode;
        Log.v(StringDecoder2.decodeString(new byte[]{},1), compareMsg);
        if (latestVersion.equals(String.valueOf(currentVersionCode))) {
            SplashConfig.getInstance().setCacheEnabled(true);
        }
    }



    // 获取版本号
    public static int getVersionCode(Activity activity) {
        // Returns the installed package's versionCode, or 0 when the package manager cannot find
        // the package.
        PackageManager packageManager = activity.getPackageManager();
        int code = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }
}
