/*
 * Shows a full-width, centered privacy-agreement activity whose linked text, tab lines, age-rating
 * image and button set depend on values from AdItem and RemoteConfig. onCreate builds the screen
 * and tags the close, negative and positive buttons 1, 3 and 2, so the single onClick dispatches
 * on that tag. Accepting or declining goes through the shared AgreementManager, notifies its
 * callback when one is set, and finishes the activity. Depending on the agreement flag, a decline
 * may first open a second confirmation dialog; while that dialog is up, rootView is hidden, and
 * each of its exits either finishes the activity or shows rootView again.
 */
package com.renvatec;

import app.protocol.AgreementManager;
import app.protocol.dialog.CustomDialog;

import app.analytics.AppSession;
import app.api.client.RemoteConfig;
import app.cache.util.AppLogger;
import app.cache.util.DeviceUtils;
import app.remoteconfig.AdItem;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.yx.wdxxjy.vivo.R;

public class ProtocolDialogActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Panel that showCancelDialog hides while the confirmation dialog is up; it is assigned in
     * onCreate, so showCancelDialog must not run before onCreate.
     */
    private View rootView = null;
    /**
     * Kept in a field because the listeners created in showCancelDialog cancel it later, after the
     * method has returned.
     */
    private Dialog cancelDialog;
    private Button closeBtn;
    private Button nagativeBtn;
    private Button positiveBtn;
    private ImageView ageAppropriateTips;

    /**
     * Launch mode read in onCreate; it picks the age-rating drawable and is passed to resolveLabel
     * when that image is tapped.
     */
    public int flag = 0;
    private final String TAG = StringDecoder.decodeString(new byte[]{}, 144);
    public int companyIndex = 0;//公司类型

    /**
     * Records the decline before notifying the callback, which may be null, and then finishes the
     * activity; both decline paths in onClick and the confirmation dialog end here.
     */
    private void closeDialog() {
        AgreementManager.getInstance(this).decline();
        if (AgreementManager.getInstance(this).callback != null) {
            AgreementManager.getInstance(this).callback.onDecline();
        }
        finish();
    }

    /**
     * Builds the confirmation dialog around the type-1 linked text from createSpannableString. A
     * null listener leaves that control without a click handler rather than clearing an existing
     * one.
     */
    private Dialog createMyDialog(Context context, String title, String okLabel, String cancelLabel, View.OnClickListener onOkClickListener, View.OnClickListener onCancelClickListener, View.OnClickListener onCloseClickListener) {
        Dialog dialog = new CustomDialog(context, 330.0F, -2.0F, R.layout.n87, R.style.gz9);
        dialog.setContentView(R.layout.n87);
        TextView contentView = dialog.findViewById(R.id.sjr);
        Button btnPositive = dialog.findViewById(R.id.btn_positive);
        Button btnNegative = dialog.findViewById(R.id.btn_negative);
        ImageView closeView = (AppCompatImageView) dialog.findViewById(R.id.hgr);

        // LinkMovementMethod is what lets the ClickableSpans in the text receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = createSpannableString(1);
        contentView.setText(builder, TextView.BufferType.SPANNABLE);
        btnPositive.setText(okLabel);
        btnNegative.setText(cancelLabel);

        if (onOkClickListener != null) {
            btnPositive.setOnClickListener(onOkClickListener);
        }

        if (onCancelClickListener != null) {
            btnNegative.setOnClickListener(onCancelClickListener);
        }
        if (onCloseClickListener != null) {
            closeView.setOnClickListener(onCloseClickListener);
        }

        return dialog;
    }


    /**
     * 创建 SpannableStringBuilder
     *
     * @param dialogType 0 首页提示弹窗 1 确认取消弹窗
     */
    private SpannableStringBuilder createSpannableString(final int dialogType) {
        int index;
        int len;
        int index2;
        int len2;
        int index3;
        int len3;
        // A non-empty remark switches to the message strings that contain a third link, and adds a
        // third colored and clickable range.
        final String remark = AdItem.getInstance().getRemarkText();
        String msg = TextUtils.isEmpty(remark) ? getResources().getString(R.string.o9h) : getResources().getString(R.string.sq2);
        if (dialogType == 1) {
            msg = TextUtils.isEmpty(remark) ? getResources().getString(R.string.ndr) : getResources().getString(R.string.kqd);
            // The offsets are fixed character positions inside the chosen string resources. For
            // type 1, the ranges are 2 to 6 for the first link, 7 to 11 for the second and 12 to
            // 18 for the third; for type 0 they are 7 to 13, 14 to 20 and 21 to 29. If the text is
            // edited or translated, these must move with it, and an end past the text length makes
            // setSpan throw.
            index = 7;
            len = 4;
            index2 = 12;
            len2 = 6;
            index3 = 2;
            len3 = 4;
        } else {
            index3 = 7;
            len3 = 6;
            index = 14;
            len = 6;
            index2 = 21;
            len2 = 8;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(msg);
        String colorString;
        // Each decoded color must be in a format Color.parseColor accepts, or it throws
        // IllegalArgumentException while the text is being built.
        if (TextUtils.isEmpty(remark)) {
            colorString = StringDecoder2.decodeString(new byte[]{}, 48);
            String tmp = StringDecoder.decodeString(new byte[]{}, 17);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), index3, index3 + len3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(tmp)), index, index + len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            String tmp = StringDecoder.decodeString(new byte[]{}, 111);
            colorString = StringDecoder.decodeString(new byte[]{}, 166);
            String thirdColor = StringDecoder.decodeString(new byte[]{}, 2);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(tmp)), index3, index3 + len3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), index, index + len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(thirdColor)), index2, index2 + len2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // Covers the index3 range; the tap is reported, then the backup page opens for the
        // companyIndex held at tap time.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppSession.reportEvent(StringDecoder2.decodeString(new byte[]{}, 155));
                RemoteConfig.getInstance2().openBackupWebView(ProtocolDialogActivity.this, companyIndex);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                String linkColor = StringDecoder.decodeString(new byte[]{}, 24);
                ds.setColor(Color.parseColor(linkColor));
                // The link color is set here, and underlining is turned off so the link reads as
                // colored text.
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(clickableSpan1, index3, index3 + len3, 0);

        // Covers the index range and opens the primary page; this span is added in both dialog
        // types.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RemoteConfig.getInstance2().openPrimaryWebView(ProtocolDialogActivity.this, companyIndex);
                AppSession.reportEvent(StringDecoder.decodeString(new byte[]{}, 238));

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                String linkColor = StringDecoder.decodeString(new byte[]{}, 160);
                ds.setColor(Color.parseColor(linkColor));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(clickableSpan2, index, index + len, 0);

        // The third link exists only when a remark is configured, matching the message strings
        // picked above.
        if (!TextUtils.isEmpty(remark)) {
            ClickableSpan clickableSpan3 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    RemoteConfig.getInstance2().openRemarkWebView(ProtocolDialogActivity.this, companyIndex);
                    AppSession.reportEvent(StringDecoder.decodeString(new byte[]{}, 98));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    String linkColor = StringDecoder.decodeString(new byte[]{}, 66);
                    ds.setColor(Color.parseColor(linkColor));
                    ds.setUnderlineText(false);
                }
            };
            builder.setSpan(clickableSpan3, index2, index2 + len2, 0);
        }
        return builder;
    }

    /**
     * @return the configured agreement flag; -1 falls back to 6
     */
    private int getAgreementFlag() {
        // Callers branch on this value. Values 4, 5 and 6 show the negative button, and 2, 3, 5
        // and 6 make the close button open the confirmation dialog. For example, an unset result
        // of -1 becomes 6, so both buttons lead to that dialog.
        int resultCode = RemoteConfig.getInstance2().getResultCode();
        if (resultCode == -1) {
            return 6;
        }
        return resultCode;
    }

    /**
     * The positive button of the confirmation dialog accepts and finishes. Its negative button
     * declines outright for flags 3 and 6, and otherwise just returns to the panel. Its close
     * image always returns to the panel.
     */
    private void showCancelDialog(final int agreementFlag) {
        AppSession.reportEvent(StringDecoder.decodeString(new byte[]{}, 163));

        String backToApp = getString(R.string.ym3);
        String nextTime = getString(R.string.oqv);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSession.reportEvent(StringDecoder2.decodeString(new byte[]{}, 169));
                cancelDialog.cancel();
                AgreementManager.getInstance(ProtocolDialogActivity.this).accept();
                if (AgreementManager.getInstance(ProtocolDialogActivity.this).callback != null) {
                    AgreementManager.getInstance(ProtocolDialogActivity.this).callback.onAccept();
                }
                ProtocolDialogActivity.this.finish();
            }
        };
        View.OnClickListener listenerTmp = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSession.reportEvent(StringDecoder.decodeString(new byte[]{}, 226));
                // Only the close button can reach this with flag 3, because the negative button
                // opens this dialog only for flags 5 and 6.
                if (agreementFlag == 3 || agreementFlag == 6) {
                    ProtocolDialogActivity.this.closeDialog();
                } else {
                    cancelDialog.cancel();
                    rootView.setVisibility(View.VISIBLE);
                }
            }
        };
        View.OnClickListener listenerTmp2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSession.reportEvent(StringDecoder.decodeString(new byte[]{}, 19));
                cancelDialog.cancel();
                rootView.setVisibility(View.VISIBLE);
            }
        };

        // The confirmation dialog has no title: the empty string passed here is never shown.
        cancelDialog = createMyDialog(this, "", backToApp, nextTime, listener, listenerTmp, listenerTmp2);
        // The dialog is non-cancelable, so back presses and outside taps cannot dismiss it and
        // leave rootView invisible with no way back.
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        // The panel is hidden only after the dialog is shown; each way out either finishes the
        // activity or makes the panel visible again.
        rootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The age-rating image is the only untagged view with this listener; a notice appears only
        // when resolveLabel returns a non-empty label.
        if (null == v.getTag()) {
            if (v.getId() == R.id.ktg) {
                String app = AdItem.getInstance().resolveLabel(this, flag);
                if (!TextUtils.isEmpty(app)) {
                    AdItem.getInstance().showNoticeDialog(this, app);
                }
            }
            return;
        }
        // The tag is stored as an Integer by setTag in onCreate and unboxed here; 1 is the close
        // button, 2 the positive button and 3 the negative button.
        int index = (int) v.getTag();
        switch (index) {
            case 3: {
                AppSession.reportEvent(StringDecoder.decodeString(new byte[]{}, 72));
                int agreementFlag = getAgreementFlag();
                if (agreementFlag == 5 || agreementFlag == 6) {
                    showCancelDialog(agreementFlag);
                } else {
                    // For flags other than 5 and 6, the negative button declines at once without
                    // any confirmation.
                    closeDialog();
                }
                break;
            }
            case 2: {
                AppSession.reportEvent(StringDecoder.decodeString(new byte[]{}, 29));
                AgreementManager.getInstance(this).accept();
                if (AgreementManager.getInstance(this).callback != null) {
                    AgreementManager.getInstance(this).callback.onAccept();
                }
                finish();
                break;
            }
            case 1: {
                AppSession.reportEvent(StringDecoder2.decodeString(new byte[]{}, 238));
                int agreementFlag = getAgreementFlag();
                if (agreementFlag == 2 || agreementFlag == 3 || agreementFlag == 5 || agreementFlag == 6) {
                    showCancelDialog(agreementFlag);
                } else {
                    closeDialog();
                }
                break;
            }
        }
    }

    /**
     * Returning false skips Activity's default handling, so a touch outside the window does not
     * finish the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final int sdkInt = Build.VERSION.SDK_INT;
        // On API 26 and 27, when the target is 28 or higher, the orientation request is skipped
        // and only logged; every other case applies the orientation from getTranslucentFlag.
        if (getApplicationInfo().targetSdkVersion >= 28 && sdkInt >= Build.VERSION_CODES.O && sdkInt < Build.VERSION_CODES.P) {
            AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 76), StringDecoder2.decodeString(new byte[]{}, 98));
        } else {
            setRequestedOrientation(AdItem.getInstance().getTranslucentFlag());
        }
        // Runs before super.onCreate and setContentView, so whatever it changes on the window is
        // in place before the content is installed.
        AdItem.getInstance().applyFullscreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wb_protocol_dialog);

        rootView = findViewById(R.id.wxz);
        // The window takes the full screen width, wraps its content height and is centered.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        TextView tv1 = findViewById(R.id.ns5);
        TextView tv2 = findViewById(R.id.s_q);
        TextView tv3 = findViewById(R.id.h9i);
        // All three tab lines start hidden; each label can reveal any of them if it contains the
        // matching text, and with no labels only tv2 is shown.
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);
        tv3.setVisibility(View.GONE);

        String[] labels = AdItem.getInstance().getTabLabels();
        if (labels != null && labels.length > 0) {
            // Each label is checked against all three markers, so a single label can reveal
            // several lines; a null entry in the array would throw.
            for (int i = 0; i < AdItem.getInstance().getTabLabels().length; i++) {
                String label = AdItem.getInstance().getTabLabels()[i];
                if (label.contains(StringDecoder2.decodeString(new byte[]{}, 197))) {
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setText(getResources().getString(R.string.pjn) + getResources().getString(R.string.alc));
                }
                if (label.contains(StringDecoder2.decodeString(new byte[]{}, 249))) {
                    tv1.setVisibility(View.VISIBLE);
                    tv1.setText(getResources().getString(R.string.tzl) + getResources().getString(R.string.wtd));
                }
                if (label.contains(StringDecoder.decodeString(new byte[]{}, 135))) {
                    tv3.setVisibility(View.VISIBLE);
                    tv3.setText(getResources().getString(R.string.mxr) + getResources().getString(R.string.gks));
                }
            }
        } else {
            tv2.setVisibility(View.VISIBLE);
            tv2.setText(getResources().getString(R.string.pjn) + getResources().getString(R.string.alc));
        }

        // Defaults to 0 when the intent lacks the extra; every link span reads this field when
        // tapped rather than when it is built.
        companyIndex = getIntent().getIntExtra(StringDecoder2.decodeString(new byte[]{}, 253), 0);
        TextView tv = findViewById(R.id.r_r);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = createSpannableString(0);
        tv.setText(builder, TextView.BufferType.SPANNABLE);

        closeBtn = findViewById(R.id.mjj);
        // These tags are the values that onClick switches on.
        closeBtn.setTag(1);

        nagativeBtn = findViewById(R.id.v3y);
        nagativeBtn.setTag(3);

        positiveBtn = findViewById(R.id.su);
        positiveBtn.setTag(2);

        ageAppropriateTips = findViewById(R.id.ktg);

        AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 248), StringDecoder.decodeString(new byte[]{}, 141) + AdItem.getInstance().getLaunchMode());
        flag = AdItem.getInstance().getLaunchMode();
        // Launch modes 1 to 3 each show a different age-rating image, and any other value hides
        // it.
        switch (flag) {
            case 1:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.jqm));
                break;
            case 2:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.rir));
                break;
            case 3:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.k0q));
                break;
            default:
                ageAppropriateTips.setVisibility(View.GONE);
                break;
        }

        closeBtn.setOnClickListener(this);
        nagativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
        ageAppropriateTips.setOnClickListener(this);

        int agreementFlag = getAgreementFlag();
        // The negative button appears only for agreement flags 4, 5 and 6; for all other flags,
        // the close button is the only way to decline.
        if (agreementFlag == 4 || agreementFlag == 5 || agreementFlag == 6) {
            nagativeBtn.setVisibility(View.VISIBLE);
        } else {
            nagativeBtn.setVisibility(View.GONE);
        }
        DeviceUtils.hideSystemUi(this);
        AppSession.reportEvent(StringDecoder2.decodeString(new byte[]{}, 87));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the activity can only be left through the accept or decline
        // paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
