/*
 * Tracks the download and install of one ad's app package for a group of click views.
 * onStateChanged is the entry point: from the current status it starts, pauses, resumes or
 * installs. Download callbacks come back through updateStatusView, updateProgress,
 * cancelWithStatus and abortWithStatus, and these rewrite the shared status field. The shared
 * installState field records install progress, and getButtonStatus turns both fields into a button
 * code. After handing the file to the system installer, the task waits for an event from
 * DownloadEventManager or for a 15-minute check to learn whether the package arrived. An aborted
 * download is retried every 15 seconds, at most four times, before the task gives up.
 */
package com.vivo.mobilead.cache2;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.ad.model.AdAppInfo;
import com.vivo.ad.model.AdItem2;
import com.vivo.ad.provider.FileUriProvider;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.manager.PageStateManager;
import com.vivo.mobilead.unified.base.view.BaseAdClickView;
import com.vivo.mobilead.util.AdJumpUtil;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AdDownloadTask {

    /**
     * Set by startDownload or by the DownloadCache lookup in startDownloadFlow, where -1 means no
     * earlier download exists; it stays 0 until one of these runs.
     */
    private long downloadId;
    private String appName;
    private String title;
    private AdItem2 adModel;
    private String url;
    private String packageName;
    private String userAgent;
    /**
     * Copy-on-write, so the label loops posted to the main thread can iterate while other threads
     * add or remove views; it is cleared once an install resolves or the retries run out.
     */
    private final CopyOnWriteArrayList<BaseAdClickView> listeners = new CopyOnWriteArrayList<>();
    private final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Holds a Downloads.Impl status code, and STATUS_PENDING means idle; it is written from both
     * the main thread and the network pool.
     */
    private int status = Downloads.Impl.STATUS_PENDING;
    /**
     * Each guard stops onStateChanged from repeating the same action until updateStatusView clears
     * it; installGuard is instead cleared as soon as install returns.
     */
    private final AtomicBoolean installGuard = new AtomicBoolean(false);
    private final AtomicBoolean pauseGuard = new AtomicBoolean(false);
    private final AtomicBoolean resumeGuard = new AtomicBoolean(false);
    private final AtomicBoolean startGuard = new AtomicBoolean(false);
    /**
     * 0 means not installing, 1 means handed to the installer and waiting, 2 means confirmed
     * installed; getButtonStatus maps these to 4, 6 and 7 once the download has succeeded.
     */
    private int installState = 0;
    /**
     * Both values are overwritten from the arguments of onStateChanged and passed along to the
     * ReportUtil calls.
     */
    private int reportType = 9;
    private int reportParam = 1;
    /**
     * Each flag makes its report fire at most once for the lifetime of this task.
     */
    private volatile boolean reportedStart = false;
    private volatile boolean reportedProgress = false;
    private volatile boolean reportedCheck = false;

    // 最多重试4次下载，之后放弃
    private SafeRunnable timeoutTask = new SafeRunnable() {
        @Override
        public void safelyRun() {
            // The counter is incremented before the compare, so runs 1 to 4 start a new download
            // and the fifth run gives up.
            if (retryCount.incrementAndGet() <= 4) {
                resetCounter();
            } else {
                ThreadUtils2.runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        for (BaseAdClickView view : listeners) {
                            view.setInstallText(StringDecoder.decodeString(new byte[]{}, 226));
                        }
                        showToast(title);
                    }
                });
                // The give-up path returns the task to idle, so getButtonStatus yields 1, then
                // cancels the download, drops every view and removes this url from
                // DownloadEventManager.
                status = Downloads.Impl.STATUS_PENDING;
                cancelDownload();
                listeners.clear();
                DownloadEventManager.getInstance().remove(url);
            }
        }
    };

    /**
     * Registered by install under this url; any event for the url counts as a successful install
     * and cancels the pending fallback check.
     */
    private DownloadEventManager.EventListener eventListener = new DownloadEventManager.EventListener() {
        @Override
        public void onEvent(Context context, Intent intent) {
            status = Downloads.Impl.STATUS_PENDING;
            ThreadUtils2.removeMainCallback(checkTask);
            markCompleted();
        }
    };

    /**
     * Fallback that runs 15 minutes after install when no event has arrived; it asks the system
     * whether the package is now installed.
     */
    private Runnable checkTask = new SafeRunnable() {
        @Override
        public void safelyRun() {
            status = Downloads.Impl.STATUS_PENDING;
            ThreadUtils2.removeMainCallback(checkTask);
            // Unregisters the event listener so that a late event cannot finish the task a second
            // time.
            DownloadEventManager.getInstance().removeListener(url);
            if (AdJumpUtil.isInstalled(AppManager.getInstance().getContext(), packageName)) {
                markCompleted();
            } else {
                markIdle();
            }
        }
    };

    /**
     * A null item leaves every field unset, and the package, name, title and url are read only
     * when app info is present.
     */
    public AdDownloadTask(AdItem2 adItem) {
        if (adItem == null) {
            return;
        }
        adModel = adItem;
        AdAppInfo appInfo = adItem.getAppInfo();
        if (appInfo != null) {
            this.packageName = appInfo.getPackageName();
            this.appName = appInfo.getAppName();
            this.title = appInfo.getTitle();
            this.url = appInfo.getUrl();
        }
        userAgent = DeviceInfo.getUserAgent();
    }

    /*
     * 检查超时
     */
    private void scheduleCheck() {
        // 900000 ms is 15 minutes.
        ThreadUtils2.postDelayedOnMain(checkTask, 900000L);
    }

    /**
     * Does nothing once the file is complete and the status is success; the resume call runs on
     * the network pool while the report is sent from the caller's thread.
     */
    public void resume2() {
        if (isInstallable(status)) {
            return;
        }
        ThreadUtils2.runInNetworkPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().resume(downloadId);
            }
        });
        ReportUtil.reportResume(adModel, reportType, userAgent);
    }

    /**
     * Reuses an existing download found by package and url; otherwise it starts a new one and
     * shows a toast built from the title on the main thread.
     */
    public void startDownloadFlow() {
        ThreadUtils2.runInNetworkPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                downloadId = DownloadCache.findDownloadId(packageName, url);
                if (downloadId != -1) {
                    resume2();
                    // The status is marked running right away, before the download manager
                    // confirms the resume.
                    updateStatusView(Downloads.Impl.STATUS_RUNNING);
                } else {
                    startDownload();
                    ThreadUtils2.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            toastError(title);
                        }
                    });
                }
            }
        });
    }

    /**
     * A completed file that is not yet installing gets installed; while waiting on the installer,
     * the same check that checkTask performs runs immediately instead of after the delay.
     */
    public void handleRetry() {
        if (isInstallable(status) && installState == 0) {
            install();
            return;
        }
        if (installState == 1) {
            status = Downloads.Impl.STATUS_PENDING;
            ThreadUtils2.removeMainCallback(checkTask);
            DownloadEventManager.getInstance().removeListener(url);
            if (AdJumpUtil.isInstalled(AppManager.getInstance().getContext(), packageName)) {
                markCompleted();
            } else {
                markIdle();
            }
        }
    }

    /**
     * Builds the request values for DownloadManager.start, with the local file name derived from
     * the url by DownloadCache.encodeFileName; any exception is swallowed and downloadId keeps its
     * old value.
     */
    private void startDownload() {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(StringDecoder2.decodeString(new byte[]{}, 253), packageName);
            contentValues.put(StringDecoder.decodeString(new byte[]{}, 212), StringDecoder.decodeString(new byte[]{}, 172));
            contentValues.put(StringDecoder2.decodeString(new byte[]{}, 169), DownloadCache.encodeFileName(url));
            contentValues.put(StringDecoder.decodeString(new byte[]{}, 202), 3);
            contentValues.put(StringDecoder2.decodeString(new byte[]{}, 110), url);
            downloadId = DownloadManager.getInstance().start(contentValues);
        } catch (Exception e) {
        }
    }

    public void removeListener(BaseAdClickView view) {
        if (view == null) {
            return;
        }
        listeners.remove(view);
    }

    /**
     * True for idle, paused or succeeded, so false while a download is running or has failed.
     */
    public boolean isDownloadReady() {
        return status == Downloads.Impl.STATUS_PENDING || Downloads.Impl.isStatusPause(status) || Downloads.Impl.isStatusSuccess(status);
    }

    /**
     * Both parts must hold: the cached file must be complete for the ad's version code, and the
     * given status must be success. The result is false when the ad or its app info is missing.
     */
    public boolean isInstallable(int downloadStatus) {
        boolean isInstallable = adModel != null && adModel.getAppInfo() != null && DownloadCache.isCacheComplete(AppManager.getInstance().getContext(), url, adModel.getAppInfo().getVersionCode());
        boolean statusSuccess = Downloads.Impl.isStatusSuccess(downloadStatus);
        return isInstallable && statusSuccess;
    }

    /*
     * 获取当前状态
     */
    public int getButtonStatus() {
        // Codes: 1 idle, 2 paused, 3 downloading, 4 install, 5 failed, 6 installing, 7 installed.
        // A success status with an installState outside 0 to 2 falls through to 1.
        if (Downloads.Impl.isStatusSuccess(status)) {
            if (installState == 2) {
                return 7;
            }
            // 安装中
            if (installState == 1) {
                return 6;
            }
            // 安装
            if (installState == 0) {
                return 4;
            }
        } else if (Downloads.Impl.isStatusError(status)) {
            // 下载失败
            return 5;
        } else if (Downloads.Impl.isStatusPause(status)) {
            return 2;
        } else if (status != Downloads.Impl.STATUS_PENDING && Downloads.Impl.isDownloading(status)) {
            // 下载中
            return 3;
        }
        return 1;
    }

    /**
     * Forces the status to success, updates the labels, reports the start, then launches the
     * installer. It then registers for the install event and schedules the fallback check. An
     * exception at any step is swallowed and the later steps are skipped.
     */
    public void install() {
        try {
            status = Downloads.Impl.STATUS_SUCCESS;
            final String filePath = DownloadCache.getCachePath(AppManager.getInstance().getContext(), url);
            ThreadUtils2.runOnMainThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    for (BaseAdClickView view : listeners) {
                        view.setInstallText(StringDecoder2.decodeString(new byte[]{}, 16));
                    }
                }
            });
            ReportUtil.reportInstallStart(adModel);
            installState = 1;
            // From Android N on, a content URI from FileUriProvider is used; older releases get a
            // path-based URI through openApk.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installApk(AppManager.getInstance().getContext(), filePath);
            } else {
                openApk(AppManager.getInstance().getContext(), filePath);
            }
            DownloadEventManager.getInstance().register();
            DownloadEventManager.getInstance().addListener(url, eventListener);
            scheduleCheck();
        } catch (Exception e) {
        }
    }

    public boolean isIdle() {
        return status == Downloads.Impl.STATUS_PENDING;
    }

    /**
     * Like resume2, this skips a file that is already complete and succeeded; the pause itself
     * runs on the network pool.
     */
    public void pause2() {
        if (isInstallable(status)) {
            return;
        }
        ThreadUtils2.runInNetworkPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().pause(downloadId);
            }
        });
    }

    /**
     * Starts a fresh download on the network pool; timeoutTask calls it for each retry.
     */
    public void resetCounter() {
        ThreadUtils2.runInNetworkPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                startDownload();
            }
        });
    }

    /**
     * Sends the download-start report once, using the reportType and reportParam captured by
     * onStateChanged.
     */
    public void reportStart() {
        if (reportedStart) return;
        reportedStart = true;
        ReportUtil.reportDownloadStart(adModel, reportType, reportParam, userAgent);
    }

    /**
     * Reports result 1 with reason -1, once.
     */
    public void reportCheck() {
        if (reportedCheck) return;
        reportedCheck = true;
        ReportUtil.reportDownloadResult(adModel, 1, -1, userAgent);
    }

    /**
     * Sets the status, updates every view's label on the main thread, and then sends a status
     * report.
     */
    public void setStatusAndReport(int newStatus) {
        status = newStatus;
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (BaseAdClickView view : listeners) {
                    view.setInstallText(StringDecoder.decodeString(new byte[]{}, 95));
                }
            }
        });
        ReportUtil.reportStatus(adModel, userAgent);
    }

    /**
     * Checked in order: success leads to install, paused to resume, and downloading to pause
     * unless i is 14. Error only changes the labels, and anything else, including idle, starts the
     * download flow. For example, two calls while idle start the flow once, because startGuard
     * stays set until updateStatusView runs.
     */
    public void onStateChanged(int i, int i2) {
        if (Downloads.Impl.isStatusSuccess(status)) {
            // The guard is set and cleared around a call that runs synchronously, so it only
            // blocks re-entrant calls made while install is running.
            if (!installGuard.get()) {
                installGuard.set(true);
                install();
                installGuard.set(false);
            }
        } else if (Downloads.Impl.isStatusPause(status)) {
            if (!pauseGuard.get()) {
                pauseGuard.set(true);
                reportType = i;
                resume2();
            }
        } else if (status != Downloads.Impl.STATUS_PENDING && Downloads.Impl.isDownloading(status)) {
            if (i != 14 && !resumeGuard.get()) {
                resumeGuard.set(true);
                pause2();
            }
        } else if (Downloads.Impl.isStatusError(status)) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (BaseAdClickView view : listeners) {
                        view.setInstallText(StringDecoder2.decodeString(new byte[]{}, 149));
                    }
                }
            });
        } else if (!startGuard.get()) {
            startGuard.set(true);
            reportType = i;
            startDownloadFlow();
            reportParam = i2;
        }
    }

    /**
     * A file that is incomplete for the ad's version code is handled as a data error through
     * abortWithStatus. Otherwise expired cache is cleaned, the new status is set, and the install
     * starts only while the page is in the foreground; cancelDownload also resets the retry count
     * and clears the notification.
     */
    public void cancelWithStatus(int newStatus) {
        if (adModel != null) {
            AdAppInfo appInfo = adModel.getAppInfo();
            if (appInfo != null && !DownloadCache.isCacheComplete(AppManager.getInstance().getContext(), url, appInfo.getVersionCode())) {
                abortWithStatus(Downloads.Impl.STATUS_HTTP_DATA_ERROR);
                return;
            }
        }
        DownloadCache.cleanExpiredCache();
        status = newStatus;
        if (PageStateManager.getInstance().isForeground()) {
            install();
        }
        cancelDownload();
    }

    /**
     * The provider authority is this app's package name plus a decoded suffix; the read grant lets
     * the installer open the file behind the content URI.
     */
    public void installApk(Context context, String filePath) {
        Uri uriFromFile = FileUriProvider.getUriForFile(context, context.getPackageName() + StringDecoder2.decodeString(new byte[]{}, 252), new File(filePath));
        Intent intent = new Intent(StringDecoder2.decodeString(new byte[]{}, 247));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uriFromFile, StringDecoder2.decodeString(new byte[]{}, 109));
        context.startActivity(intent);
    }

    /**
     * Records a failed install (result 0), then drops all views and unregisters this url, ending
     * the task's interest in further updates.
     */
    private void markIdle() {
        installState = 0;
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (BaseAdClickView view : listeners) {
                    view.setInstallText(StringDecoder2.decodeString(new byte[]{}, 84));
                }
            }
        });
        ReportUtil.reportInstallResult(adModel, 0);
        listeners.clear();
        DownloadEventManager.getInstance().remove(url);
    }

    /**
     * Reports result 0 with the given reason, once.
     */
    public void reportProgress(int reason) {
        if (reportedProgress) return;
        reportedProgress = true;
        ReportUtil.reportDownloadResult(adModel, 0, reason, userAgent);
    }

    /**
     * Clears all three guards so the next onStateChanged can act again; only the running and
     * paused states change the labels.
     */
    public void updateStatusView(final int newStatus) {
        startGuard.set(false);
        pauseGuard.set(false);
        resumeGuard.set(false);
        status = newStatus;
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (newStatus == Downloads.Impl.STATUS_RUNNING) {
                    for (BaseAdClickView view : listeners) {
                        view.setInstallText(StringDecoder.decodeString(new byte[]{}, 228));
                    }
                } else if (Downloads.Impl.isStatusPause(status)) {
                    for (BaseAdClickView view : listeners) {
                        view.setInstallText(StringDecoder.decodeString(new byte[]{}, 208));
                    }
                }
            }
        });
    }

    /**
     * Records a successful install, deletes the cached file on the network pool, then drops the
     * views and unregisters this url.
     */
    private void markCompleted() {
        installState = 2;
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (BaseAdClickView view : listeners) {
                    view.setInstallText(StringDecoder2.decodeString(new byte[]{}, 113));
                }
            }
        });
        ThreadUtils2.runInNetworkPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadCache.deleteCache(url);
            }
        });
        ReportUtil.reportInstallResult(adModel, 1);
        listeners.clear();
        DownloadEventManager.getInstance().remove(url);
    }

    /**
     * Nothing is shown when the title is empty or no context is available; the toast is a decoded
     * prefix followed by the title.
     */
    public void toastError(String title) {
        Context context = AppManager.getInstance().getContext();
        if (TextUtils.isEmpty(title) || context == null) {
            return;
        }
        Toast.makeText(context, StringDecoder.decodeString(new byte[]{}, 137) + title, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null and duplicate views are ignored, so each view gets one label update per change.
     */
    public void addListener(BaseAdClickView view) {
        if (view == null) {
            return;
        }
        if (listeners.contains(view)) {
            return;
        }
        listeners.add(view);
    }

    public void onDestroy() {
    }

    /**
     * Resetting the counter gives a later abort the full four retries again.
     */
    public void cancelDownload() {
        retryCount.set(0);
        ThreadUtils2.runInNetworkPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().cancel(downloadId);
            }
        });
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadNotification.getInstance().cancel();
            }
        });
    }

    /**
     * Views already showing one particular decoded text are left unchanged. The percentage
     * multiplies before dividing to keep integer precision: 2500000 of 10000000 bytes gives 25. A
     * total of zero or less skips the notification, which avoids a division by zero.
     */
    public void updateProgress(final long currentBytes, final long totalBytes) {
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (BaseAdClickView view : listeners) {
                    String text = view.getText().toString();
                    if (!StringDecoder2.decodeString(new byte[]{}, 191).equals(text)) {
                        view.setInstallText(StringDecoder.decodeString(new byte[]{}, 171));
                    }
                }
                if (totalBytes <= 0) {
                    return;
                }
                DownloadNotification.getInstance().showProgress(100 * currentBytes / totalBytes, appName);
            }
        });
    }

    /**
     * Cancels the download and deletes the cached file on the caller's thread, then schedules
     * timeoutTask on the worker thread 15 seconds later, which either retries or gives up.
     */
    public void abortWithStatus(int newStatus) {
        status = newStatus;
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (BaseAdClickView view : listeners) {
                    view.setInstallText(StringDecoder2.decodeString(new byte[]{}, 130));
                }
                DownloadNotification.getInstance().cancel();
            }
        });
        DownloadManager.getInstance().cancel(downloadId);
        DownloadCache.deleteCache(url);
        ThreadUtils2.postDelayedOnWorker(timeoutTask, 15000L);
    }

    /**
     * Builds the data URI by putting a decoded prefix before the raw file path and opens it with a
     * decoded MIME type, for releases before Android N.
     */
    private void openApk(Context context, String filePath) {
        Intent intent = new Intent(StringDecoder2.decodeString(new byte[]{}, 156));
        intent.setDataAndType(Uri.parse(StringDecoder2.decodeString(new byte[]{}, 153) + filePath), StringDecoder2.decodeString(new byte[]{}, 209));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Skipped when the title is empty or no context is available; the toast shows the title
     * followed by a decoded suffix.
     */
    public void showToast(String title) {
        Context context = AppManager.getInstance().getContext();
        if (TextUtils.isEmpty(title) || context == null) {
            return;
        }
        Toast.makeText(context, title + StringDecoder.decodeString(new byte[]{}, 51), Toast.LENGTH_SHORT).show();
    }
}
