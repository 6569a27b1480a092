/*
 * Shows one of two confirmation dialogs, chosen by a type extra, and reports every outcome through
 * AuthManager. onEnter clears the current dialog's click guard and finishes at once with failure
 * 102 when a certain extra matches. onShow builds PayConfirmDialog or AgreementDialog, reporting
 * an event for each. For any other type it finishes with failure 107. It also makes any cancel of
 * the dialog finish the page. The agreement dialog opens a browser page on accept and reports 101
 * on refuse or back. The confirm dialog sends a PayRequest through ConfigManager and runs payV2
 * with the returned info. It reports success or the pay code, 105 when no info comes back and 106
 * on refuse or back.
 */
package com.vivo.sdkplugin.dialog;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.vivo.sdkplugin.request.PayRequest;
import com.vivo.sdkplugin.callback.PayInfoListener;
import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.deviceinfo.PayReporter;
import com.vivo.unionsdk.login.AuthManager;
import com.vivo.unionsdk.login.ConfigManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

public class PayFlowDialog extends BasePage {

    /**
     * Dialog from the latest onShow; null until a recognised type has been shown.
     */
    private BaseAlertDialog dialog;

    public PayFlowDialog(Activity host, Map<String, String> params) {
        super(host, params);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        LOG.d(StringDecoder.decodeString(new byte[]{}, 39), StringDecoder2.decodeString(new byte[]{}, 233));
        // Clears the one-shot guard so the agreement accept button works again on a later visit.
        if (dialog != null) {
            dialog.resetHandled();
        }

        if (TextUtils.equals(extras.get(StringDecoder2.decodeString(new byte[]{}, 169)),
                StringDecoder.decodeString(new byte[]{}, 33))) {
            // Finishes the page and reports failure 102 without showing anything.
            finish();
            AuthManager.getInstance().notifyFailed(102);
        }

    }

    @Override
    public void onShow() {
        super.onShow();

        String type = extras.get(StringDecoder2.decodeString(new byte[]{}, 209));
        LOG.d(StringDecoder.decodeString(new byte[]{}, 119), StringDecoder2.decodeString(new byte[]{}, 134) + type);
        // String.valueOf turns a missing type into the text "null", so equals is never called on
        // null.
        String typeKey = String.valueOf(type);
        if (typeKey.equals(StringDecoder2.decodeString(new byte[]{}, 219))) {
            PayReporter.reportEvent(activity, StringDecoder2.decodeString(new byte[]{}, 80), new String[0]);
            dialog = new PayConfirmDialog(activity);
        } else if (typeKey.equals(StringDecoder2.decodeString(new byte[]{}, 94))) {
            PayReporter.reportEvent(activity, StringDecoder2.decodeString(new byte[]{}, 38), new String[0]);
            dialog = new AgreementDialog(activity);
        } else {
            // Unknown type: no new dialog is built and failure 107 is reported.
            finish();
            AuthManager.getInstance().notifyFailed(107);
        }

        if (dialog != null) {
            // Any cancel, whether from a button, a back press or a failed pay step, finishes the
            // page; a plain dismiss does not.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public boolean handleBack() {
        LOG.d(StringDecoder2.decodeString(new byte[]{}, 60), StringDecoder2.decodeString(new byte[]{}, 148));
        return super.handleBack();
    }

    @Override
    public int getPageType() {
        return 1;
    }

    /**
     * Wraps the single value in a one-element array for PayReporter.
     */
    public static void reportEvent(Context context, String type, String value) {
        PayReporter.reportEvent(context, type, new String[]{value});
    }

    /**
     * Agreement prompt: accept opens a web page, while refuse or back reports failure 101 and
     * cancels.
     */
    public static class AgreementDialog extends BaseAlertDialog {

        public AgreementDialog(Context context) {
            super(context);
            setupViews();
        }

        public void setupViews() {
            setTitleText(StringDecoder.decodeString(new byte[]{}, 162));
            setContent(StringDecoder2.decodeString(new byte[]{}, 228));

            setRightButtonText(StringDecoder.decodeString(new byte[]{}, 152))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One-shot: repeated taps do nothing until the page's onEnter calls
                            // resetHandled, so the event is reported and the browser opened once
                            // per visit.
                            if (handled) {
                                return;
                            }
                            handled = true;

                            reportEvent(getContext(), StringDecoder.decodeString(new byte[]{}, 177),
                                    StringDecoder.decodeString(new byte[]{}, 99));
                            // The cast needs the dialog to be built with an Activity, as onShow
                            // does; the dialog is not closed here.
                            Helpers.openByBrowser((Activity)getDialogContext(), StringDecoder2.decodeString(new byte[]{}, 205));
                        }
                    });
            setLeftButtonText(StringDecoder.decodeString(new byte[]{}, 39))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportEvent(getContext(), StringDecoder2.decodeString(new byte[]{}, 247),
                                    StringDecoder.decodeString(new byte[]{}, 157));
                            // Failure 101 is reported before cancel, whose listener then finishes
                            // the page.
                            AuthManager.getInstance().notifyFailed(101);
                            cancel();
                        }
                    });
            LOG.d(StringDecoder.decodeString(new byte[]{}, 7), StringDecoder2.decodeString(new byte[]{}, 123));
        }

        @Override
        public void onBackPressed() {
            // super runs Dialog's default cancel, which finishes the page; the event and failure
            // 101 follow, matching the refuse button.
            super.onBackPressed();

            reportEvent(getContext(), StringDecoder.decodeString(new byte[]{}, 198),
                    StringDecoder.decodeString(new byte[]{}, 40));
            AuthManager.getInstance().notifyFailed(101);
        }
    }

    /**
     * Pay confirmation: confirm fetches pay info and runs payV2, while refuse or back reports
     * failure 106.
     */
    public static class PayConfirmDialog extends BaseAlertDialog {

        public PayConfirmDialog(Context context) {
            super(context);
            setupViews();
        }

        public void setupViews() {
            setTitleText(StringDecoder.decodeString(new byte[]{}, 102));
            setContent(StringDecoder2.decodeString(new byte[]{}, 42));

            setRightButtonText(StringDecoder.decodeString(new byte[]{}, 226))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportEvent(getContext(), StringDecoder2.decodeString(new byte[]{}, 165),
                                    StringDecoder2.decodeString(new byte[]{}, 109));
                            // dismiss rather than cancel, so the cancel listener does not fire and
                            // the page stays while the request and the payment run.
                            dismiss();

                            //create payload
                            //and pay
                            final PayRequest request = new PayRequest();
                            // The request carries the current auth info, and the app's own package
                            // name is passed as the last argument to sendCommand.
                            request.setAuthInfo(AuthManager.getInstance().getAuthInfo());
                            ConfigManager.getInstance().sendCommand(request, new PayInfoListener() {
                                @Override
                                public void onPayInfo(VivoPayInfo payInfo) {
                                    // No pay info: report 105 and cancel. Cancel still fires the
                                    // cancel listener after the earlier dismiss, so the page
                                    // finishes.
                                    if (null == payInfo) {
                                        AuthManager.getInstance().notifyFailed(105);
                                        cancel();
                                        return;
                                    }

                                    //call pay
                                    Activity host = (Activity) getDialogContext();
                                    LOG.d(StringDecoder2.decodeString(new byte[]{}, 151), StringDecoder2.decodeString(new byte[]{}, 59));

                                    SdkClientManager.getInstance().getProxy().payV2(host, payInfo, new VivoPayCallback() {
                                        @Override
                                        public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
                                            // Code 0 means success; any other code is passed on
                                            // unchanged as the failure, e.g. a result of 3 calls
                                            // notifyFailed(3). In either case cancel then finishes
                                            // the page.
                                            if (code == 0) {
                                                AuthManager.getInstance().notifySuccess();
                                            } else {
                                                AuthManager.getInstance().notifyFailed(code);
                                            }
                                            cancel();
                                        }
                                    });
                                }
                            }, getContext().getPackageName());
                        }
                    });
            setLeftButtonText(StringDecoder2.decodeString(new byte[]{}, 122))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportEvent(getContext(), StringDecoder2.decodeString(new byte[]{}, 164),
                                    StringDecoder.decodeString(new byte[]{}, 166));
                            // Here cancel comes before failure 106, the reverse of the agreement
                            // dialog's refuse order.
                            cancel();
                            AuthManager.getInstance().notifyFailed(106);
                        }
                    });
            LOG.d(StringDecoder.decodeString(new byte[]{}, 70), StringDecoder2.decodeString(new byte[]{}, 83));
        }

        @Override
        public void onBackPressed() {
            // super cancels and so finishes the page; the event and failure 106 are then reported,
            // as for the refuse button.
            super.onBackPressed();

            reportEvent(getContext(), StringDecoder.decodeString(new byte[]{}, 144),
                    StringDecoder2.decodeString(new byte[]{}, 110));
            AuthManager.getInstance().notifyFailed(106);
        }
    }
}
