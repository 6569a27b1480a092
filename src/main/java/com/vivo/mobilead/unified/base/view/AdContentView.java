/*
 * Shows an ad app's developer and version name as two 10dp texts in one LinearLayout, and opens a
 * feedback dialog for the bound ad when the strip is tapped. setData must run before a tap does
 * anything, because onClick returns at once while no ad is stored. The listener from
 * setPermissionDialogListener is attached only to dialogs created after it was set.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdAppInfo;
import com.vivo.ad.model.AdItem2;
import com.vivo.ad.view.AdFeedbackDialog;

/**
 * The small print under an ad card: the app's developer and version, one row in portrait, one under the
 * other in landscape. Tapping it opens the ad's feedback (which tells the permission dialog listener).
 */
public class AdContentView extends LinearLayout implements View.OnClickListener {

    private final TextView developerView;
    private final TextView versionView;
    private AdItem2 ad;
    private String sourceAppend;
    private AdFeedbackDialog.DialogListener permissionDialogListener;

    public AdContentView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        developerView = new TextView(context);
        versionView = new TextView(context);
        developerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        versionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        addView(developerView);
        addView(versionView);
        // The strip as a whole takes the tap, so a tap on either text or on the space between them
        // opens the dialog.
        setOnClickListener(this);
    }

    public void setData(AdItem2 ad, boolean portrait, String sourceAppend) {
        this.ad = ad;
        this.sourceAppend = sourceAppend;
        // Portrait puts the two texts side by side; anything else stacks developer above version.
        setOrientation(portrait ? HORIZONTAL : VERTICAL);
        AdAppInfo appInfo = ad == null ? null : ad.getAppInfo();
        developerView.setText(appInfo == null ? "" : appInfo.getDeveloper());
        versionView.setText(appInfo == null ? "" : appInfo.getVersionName());
        // GONE rather than INVISIBLE, so the strip takes no space when there is no app info or
        // both strings are empty; e.g. developer "" and version "1.2" join to "1.2", so it stays
        // visible.
        setVisibility(appInfo == null || TextUtils.isEmpty(appInfo.getDeveloper() + appInfo.getVersionName()) ? GONE : VISIBLE);
    }

    public void setPermissionDialogListener(AdFeedbackDialog.DialogListener listener) {
        permissionDialogListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (ad == null) {
            return;
        }
        // A new dialog is built on every tap, with the ad and source suffix stored by the last
        // setData.
        AdFeedbackDialog dialog = new AdFeedbackDialog(getContext(), ad, sourceAppend);
        if (permissionDialogListener != null) {
            dialog.setDialogListener(permissionDialogListener);
        }
        dialog.show(0);
    }
}
