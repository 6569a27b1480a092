/*
 * Shows a message in a small window pinned to the top of the screen that closes on its close
 * button or on any touch outside it. Before super.onCreate it sets the orientation and window
 * attributes from the remote splash config's translucent flag, which also chooses between a
 * full-width landscape layout and one offset below the status bar. The message comes from an
 * intent extra, and each creation sets a boolean preference to true.
 */
package com.jalbeno;

import app.remoteconfig.SplashConfig;
import app.cache.util.AppLogger;
import app.cache.util.PrefsHelper;
import ui.toast.DensityUtil2;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yx.wdxxjy.vivo.R;

public class TopBannerActivity extends Activity{
    public String message;
    public TextView messageView;

    public int getStatusBarHeight(){
        int height = 0;
        try {
            // The resource is looked up by name at runtime; an identifier of 0 leaves the height
            // at 0, while an exception falls back to 30 dp.
            int resourceId = this.getResources().getIdentifier(
                    StringDecoder2.decodeString(new byte[]{}, 208),
                    StringDecoder2.decodeString(new byte[]{}, 75),
                    StringDecoder2.decodeString(new byte[]{}, 52));
            if (resourceId > 0) {
                height = this.getResources().getDimensionPixelSize(resourceId);
            }
        }catch (Exception e){
            height = DensityUtil2.dpToPx(this, 30f);
        }
        return height;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        int systemVersion = this.getApplicationInfo().targetSdkVersion;
        // The flag is passed to setRequestedOrientation, so 0 means landscape; the same value
        // picks the layout below.
        int orientation = SplashConfig.getConfig().getTranslucentFlag();
        // For apps targeting API 28 or higher on API 26 or 27 devices, the requested orientation
        // is left unset and only a log line is written.
        if (systemVersion >= 28 && Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 126), StringDecoder.decodeString(new byte[]{}, 31));
        } else {
            this.setRequestedOrientation(orientation);
        }
        // Not touch-modal lets touches outside the window reach windows behind it, and watching
        // outside touches makes them arrive here as ACTION_OUTSIDE.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        Window win = this.getWindow();
        View view = win.getDecorView();
        view.setPadding(0, 0, 0, 0);
        // Window attributes are set before super.onCreate and setContentView run.
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.TOP;
        params.horizontalMargin = 0;
        if(orientation == 0) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.verticalMargin = 0;
            params.y = 0;
        } else{
            // Outside landscape, the window is placed just below the status bar.
            params.y = getStatusBarHeight();
        }
        win.setAttributes(params);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.x32);
        this.findViewById(R.id.gf9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopBannerActivity.this.finish();
            }
        });
        message = this.getIntent().getStringExtra(StringDecoder2.decodeString(new byte[]{}, 62));
        messageView = findViewById(R.id.fbe);
        // Landscape shrinks the text to 10 sp, left-aligns it and gives it 10 dp side margins and
        // a 2 dp top margin, replacing the layout file's params.
        if(orientation == 0) {
            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 40), StringDecoder2.decodeString(new byte[]{}, 209));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            messageView.setGravity(Gravity.LEFT);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DensityUtil2.dpToPx(this, 10f);
            layoutParams.rightMargin = DensityUtil2.dpToPx(this, 10f);
            layoutParams.topMargin = DensityUtil2.dpToPx(this, 2f);
            messageView.setLayoutParams(layoutParams);
        }
        messageView.setText(message);
        // Written each time the activity is created.
        PrefsHelper.putBoolean2(StringDecoder2.decodeString(new byte[]{}, 235), StringDecoder.decodeString(new byte[]{}, 120), true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 4 is MotionEvent.ACTION_OUTSIDE: a touch outside the window closes it
        if(4 == event.getAction()){
            this.finish();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
