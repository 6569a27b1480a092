/*
 * A dialog-style activity that only its confirm button can close, because touches are not consumed
 * and back presses are ignored. onCreate applies orientation and fullscreen settings from
 * SplashConfig before super.onCreate, then inflates the layout and centres the window.
 */
package com.lorvavik;

import app.remoteconfig.SplashConfig;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.yx.wdxxjy.vivo.R;

public class AuthDialogActivity extends FragmentActivity implements View.OnClickListener{

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other clicked view is ignored.
        if (id == R.id.vivo_auth_confirm) {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 应用屏幕显示旋转角度
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // The orientation request is skipped only on API level 26.
            setRequestedOrientation(SplashConfig.getInstance().getTranslucentFlag());
        }
        // 设置全屏
        SplashConfig.getInstance().applyFullscreen(this);
        super.onCreate(savedInstanceState);
        setContentView(com.yx.wdxxjy.vivo.R.layout.activity_vo_auth_dialog);

        findViewById(com.yx.wdxxjy.vivo.R.id.vivo_auth_confirm).setOnClickListener(this);

        // 设置窗口大小以及位置

        getWindow().setLayout(-1, -2);
        // Gravity value 17 is Gravity.CENTER. The layout call above uses -1 (MATCH_PARENT) for
        // width and -2 (WRAP_CONTENT) for height.
        getWindow().setGravity(17);
    }
}
