/*
 * Shows an app-update prompt for the update that the helper holds as pending, or, when showNow is
 * false, hands itself to a DelayedRun posted with a 2000 ms delay. The pending task's numeric type
 * decides the path: 0 only re-enables the splash cache, and any other value first tries a layout
 * resource from the host app through the helper. Otherwise it inflates the built-in layout and
 * fills it in. For type 1 or 2 it checks PrefsHelper for a stored local file keyed by the APK URL,
 * wires type-specific button handlers, reports an event and shows the dialog. Dismissing the
 * dialog re-enables the splash cache.
 */
package app.update.dialog;

import app.cache.util.MainThread;
import app.cache.util.PrefsHelper;
import app.remoteconfig.SplashConfig;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import ui.toast.DensityUtil2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvara.EventReporter;
import com.yx.wdxxjy.vivo.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateDialogTask implements Runnable {
    public final UpdateDialogHelper helper;
    public final Activity activity;
    public final UpdateInfo updateInfo;
    /**
     * True builds the dialog immediately, and false defers it by two seconds.
     */
    public final boolean showNow;

    public UpdateDialogTask(UpdateDialogHelper helper, boolean showNow, Activity activity, UpdateInfo updateInfo) {
        this.helper = helper;
        this.showNow = showNow;
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    @Override
    public void run() {
        if (this.showNow) {
            // Without a pending task or a type string, nothing is shown and nothing is
            // rescheduled.
            if (UpdateDialogHelper.getPendingTask(helper) == null || TextUtils.isEmpty(UpdateDialogHelper.getPendingTask(helper).getUpdateType())) {
                return;
            }
            // parseInt throws NumberFormatException if the type is not numeric.
            int updateType = Integer.parseInt(UpdateDialogHelper.getPendingTask(helper).getUpdateType());
            if (updateType == 0) {
                // Type 0 shows no dialog, so the splash cache is re-enabled here instead of by the
                // dismiss listener.
                SplashConfig.getInstance().setCacheEnabled(true);
                return;
            }
            int resId;
            Resources resources = this.activity.getResources();
            String packageName = this.activity.getPackageName();
            String decodeString = StringDecoder.decodeString(new byte[]{}, 121);
            String decodeString2 = StringDecoder2.decodeString(new byte[]{}, 159);

            // A resource supplied by the host app takes precedence over the built-in layout
            if ((resId = resources.getIdentifier(decodeString, decodeString2, packageName)) > 0) {
                // getIdentifier returns 0 when no such resource exists, so only a real resource id
                // reaches this branch.
                UpdateDialogHelper.displayDialog(helper, this.activity, resId, this.updateInfo, updateType);
                return;
            }
            final LinearLayout root;
            TextView leftBt;
            TextView rightBt;
            ImageView iconView;
            TextView titleView;
            TextView contentView;
            ProgressBar pb_bar;
            // The view is inflated with no parent, so its size comes from the layout params passed
            // to setContentView.
            root = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.jtb, null);

            iconView = root.findViewById(R.id.vys);
            titleView = root.findViewById(R.id.tv_tittle);
            contentView = root.findViewById(R.id.tv_desc);
            leftBt = root.findViewById(R.id.tv_left_btn);
            rightBt = root.findViewById(R.id.tv_right_btn);
            pb_bar = root.findViewById(R.id.tv_bar);

            final Dialog dialog = new Dialog(this.activity, R.style.bz2);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back and outside taps cannot close the dialog, so only the button handlers can.
            dialog.setCancelable(false);
            int width = DensityUtil2.dpToPx(this.activity, 300.0f);
            if (dialog.getWindow() != null) {
                DisplayMetrics metric = new DisplayMetrics();
                dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
                int screenWidth = metric.widthPixels;
                // Width is 300 dp but capped at 90% of the screen. At density 3 that is 900 px, so
                // a 720 px wide screen gets (720 * 9) / 10 = 648 px.
                if (width > screenWidth) {
                    width = (screenWidth * 9) / 10;
                }
            }
            // -2 is WRAP_CONTENT for the height, and gravity 17 is Gravity.CENTER.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, -2);
            layoutParams.gravity = 17;
            dialog.setContentView(root, layoutParams);

            Drawable drawable = this.activity.getPackageManager().
                    getApplicationIcon(this.activity.getApplicationInfo());
            iconView.setImageDrawable(drawable);
            titleView.setText(StringDecoder.decodeString(new byte[]{}, 233));

            // Lets a long description scroll inside its own TextView.
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            // The description comes from the helper's pending task, while the URL and force flag
            // below come from this.updateInfo.
            contentView.setText(UpdateDialogHelper.getPendingTask(helper).getDescription());

            // Type 1 gets DownloadClick and CancelClick, while type 2 gets InstallClick and
            // DismissClick, which are also given the dialog. Any other type returns before the
            // event is reported or the dialog is shown.
            switch (updateType) {
                case 1:
                    String url_1 = this.updateInfo.getApkUrl();
                    String encodePath_1 = PrefsHelper.
                                                getString(StringDecoder.decodeString(new byte[]{}, 149), url_1, "");
                    // A stored path counts only if it is non-empty and the file still exists.
                    // Otherwise the update is marked not downloaded.
                    if (TextUtils.isEmpty(encodePath_1) || !new File(encodePath_1).exists()) {
                        // forceUpdate only changes the button label here, since downloaded is
                        // false in both branches.
                        if (this.updateInfo.getForceUpdate()) {
                            this.updateInfo.setDownloaded(false);
                            leftBt.setText(StringDecoder.decodeString(new byte[]{}, 24));
                        } else {
                            this.updateInfo.setDownloaded(false);
                            leftBt.setText(StringDecoder2.decodeString(new byte[]{}, 8));
                        }
                    } else {
                        // For a file already present, the path is left on the button's tag and the
                        // progress bar is set to full.
                        this.updateInfo.setDownloaded(true);
                        leftBt.setText(StringDecoder2.decodeString(new byte[]{}, 53));
                        leftBt.setTag(encodePath_1);
                        pb_bar.setProgress(100);
                    }
                    leftBt.setOnClickListener(new DownloadClick(this, leftBt, titleView, pb_bar, updateType));
                    rightBt.setText(StringDecoder.decodeString(new byte[]{}, 134));
                    rightBt.setOnClickListener(new CancelClick(this, updateType));
                    break;
                case 2:
                    String url_2 = this.updateInfo.getApkUrl();
                    String encodePath_2 = PrefsHelper.getString(StringDecoder2.decodeString(new byte[]{}, 244), url_2, "");
                    if (TextUtils.isEmpty(encodePath_2) || !new File(encodePath_2).exists()) {
                        String install_bt = this.updateInfo.getForceUpdate() ?
                                                StringDecoder.decodeString(new byte[]{}, 60) :
                                                StringDecoder2.decodeString(new byte[]{}, 180);
                        leftBt.setText(install_bt);
                        this.updateInfo.setDownloaded(false);
                    } else {
                        pb_bar.setProgress(100);
                        leftBt.setText(StringDecoder.decodeString(new byte[]{}, 143));
                        this.updateInfo.setDownloaded(true);
                        leftBt.setTag(encodePath_2);
                    }
                    // InstallClick and DismissClick receive the dialog, whereas the type 1
                    // handlers do not.
                    leftBt.setOnClickListener(new InstallClick(this, dialog, leftBt, pb_bar, updateType));
                    rightBt.setText(StringDecoder2.decodeString(new byte[]{}, 247));
                    rightBt.setOnClickListener(new DismissClick(this, updateType, dialog));
                    break;
                default:
                    return;
            }
            // The event carries the update type and is sent before the dialog appears.
            Map<String, Object> map = new HashMap();
            map.put(StringDecoder.decodeString(new byte[]{}, 63), Integer.valueOf(updateType));
            EventReporter.reportEventObjects(StringDecoder2.decodeString(new byte[]{}, 129), map);
            dialog.show();
            // The listener is attached after show(), and it re-enables the splash cache however
            // the dialog is dismissed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    SplashConfig.getInstance().setCacheEnabled(true);
                }
            });
            return;
        }
        MainThread.postDelayed2(new DelayedRun(this), 2000);
    }
}
