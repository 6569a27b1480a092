/*
 * Builds a dialog from a layout whose one clickable view, when tapped, stores a boolean preference
 * as true, reports a tagged event and dismisses the dialog.
 */
package app.dialog;

import app.cache.util.PrefsHelper;
import app.sdk.crypto.StringDecoder;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.obvara.EventReporter;
import com.yx.wdxxjy.vivo.R;

public class ExitDialog extends Dialog {

    public ExitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The view is built in the constructor, so the dialog is ready as soon as it is created.
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View exitView = inflater.inflate(R.layout.afx, null);
        View sureLayout = exitView.findViewById(R.id.jud);
        sureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference file and key come from decoded strings; the stored value is
                // always true.
                PrefsHelper.putBoolean2(
                        StringDecoder.decodeString(new byte[]{}, 134),
                        StringDecoder.decodeString(new byte[]{}, 235),
                        true);
                EventReporter.reportEventWithTags(StringDecoder.decodeString(new byte[]{}, 164));
                dismiss();
            }
        });
        // With both flags off, back presses and outside taps are ignored, so the click handler is
        // the only way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(exitView);
    }
}
