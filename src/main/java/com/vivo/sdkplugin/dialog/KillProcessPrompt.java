/*
 * Shows a dialog that the user cannot dismiss and whose only action ends the current process.
 * onShow takes a message from the page's extras and builds a KillProcessDialog with it. The page
 * consumes back presses in handleBack, the dialog ignores them in onBackPressed, and the base
 * dialog disables outside touches. The right button is therefore the only way out.
 */
package com.vivo.sdkplugin.dialog;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

/**
 * 关闭进程的自定义异常界面
 */
public class KillProcessPrompt extends BasePage {

    public KillProcessPrompt(Activity host, Map<String, String> params) {
        super(host, params);
    }

    @Override
    public void onEnter() {
        super.onEnter();

        LOG.d(StringDecoder2.decodeString(new byte[]{}, 193), StringDecoder2.decodeString(new byte[]{}, 169));
    }

    @Override
    public void onShow() {
        super.onShow();

        // May be null or empty; the dialog then substitutes its own default text.
        String msg = extras.get(StringDecoder.decodeString(new byte[]{}, 15));

        final KillProcessDialog pad = new KillProcessDialog(activity, msg);
        pad.show();
    }

    @Override
    public boolean handleBack() {
        LOG.d(StringDecoder.decodeString(new byte[]{}, 50), StringDecoder2.decodeString(new byte[]{}, 203));

        // Returning true marks back as handled, so the page stays up.
        return true;
    }

    @Override
    public void onLeave() {
        super.onLeave();
    }

    @Override
    public int getPageType() {
        return 1;
    }

    /**
     * Alert whose single right button kills the process.
     */
    public static class KillProcessDialog extends BaseAlertDialog {
        public String message;

        public KillProcessDialog(Context context, String message) {
            super(context);

            this.message = message;
            setupViews();
        }

        /**
         * Called from the base constructor before message is assigned; it differs from the base
         * version only in the DEFAULT theme and must still set layout for bindViews.
         */
        @Override
        public void initLayout() {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));

            DialogLayout dialog = new DialogLayout(context, DialogLayout.Theme.DEFAULT);
            setContentView(dialog, dialog.getDefaultLayoutParams());
            this.layout = dialog;
        }

        public void setupViews() {
            setTitleText(StringDecoder2.decodeString(new byte[]{}, 166));

            // isEmpty covers both null and an empty string, so either falls back to the default
            // text.
            if (TextUtils.isEmpty(message)) {
                message = StringDecoder2.decodeString(new byte[]{}, 74);
            }

            setContent(message);
            View content = getContentView();
            if (content instanceof TextView) {
                // 16 dp converted to pixels for this screen, e.g. 32 px at density 2.0; setPadding
                // replaces all padding, leaving top, right and bottom at 0.
                int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        16f,
                        context.getResources().getDisplayMetrics());
                content.setPadding(leftPadding, 0, 0, 0);
            }

            // Only the right button is wired; its click kills the process without closing the
            // dialog first.
            setRightButtonText(StringDecoder2.decodeString(new byte[]{}, 7))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Helpers.killCurrentProcess();
                        }
                    });
        }

        /**
         * Empty override stops Dialog's default cancel on back, so back cannot close this dialog.
         */
        @Override
        public void onBackPressed() {
            //do nothing!
        }
    }
}
