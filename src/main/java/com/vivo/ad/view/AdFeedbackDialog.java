/*
 * Builds a titled alert with an OK button and relays show and dismiss events to an optional
 * listener. show(int) reports the feedback through ReportUtil before showing; the inherited show()
 * shows without reporting.
 */
package com.vivo.ad.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vivo.ad.model.AdItem2;
import com.vivo.mobilead.util.ReportUtil;
import com.yx.wdxxjy.vivo.R;

/**
 * The feedback on an ad: a dialog that takes the user's "not interested" for the ad from a given source,
 * reports it, and tells its listener when it shows and when it goes.
 */
public class AdFeedbackDialog extends AlertDialog {

    /** Hears the feedback dialog come and go. */
    public interface DialogListener {
        void dismiss();

        void onShow();
    }

    /** A {@link DialogListener} under the name the app card and ad dialog use. */
    public interface AdFeedbackListener extends DialogListener {
    }

    private final AdItem2 ad;
    private final String sourceAppend;
    private DialogListener listener;

    public AdFeedbackDialog(Context context, AdItem2 ad, String sourceAppend) {
        super(context);
        this.ad = ad;
        this.sourceAppend = sourceAppend;
        setTitle(R.string.ad_feedback_title);
        setMessage(context.getString(R.string.ad_feedback_message));
        // The cast picks the OnClickListener overload over the Message one; with a null listener
        // the button only closes the dialog.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The listener is read when the event fires, so setDialogListener may be called
                // after construction.
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on any dismissal, by the button, a cancel or code, not only after feedback.
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    /** Shows the dialog for feedback from {@code source} (where the user asked for it) and reports it. */
    public void show(int source) {
        // Reported first, so the report is sent even if showing then fails.
        ReportUtil.reportFeedback(ad, sourceAppend, source);
        show();
    }
}
