package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for the ad SDK's public native ad video view (the ad network's SDK is not part of this project): the
 * placeholder video, a solid field with the word "Ad". start, pause and release tell the media listener of the
 * video starting (again, once paused) and pausing.
 */
public class NativeVideoView extends FrameLayout {

    private MediaListener mediaListener;
    private boolean started;
    private boolean playing;

    public NativeVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x30, 0x4F, 0xFE));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void start() {
        if (playing) {
            return;
        }
        playing = true;
        if (mediaListener != null) {
            if (started) {
                mediaListener.onVideoPlay();
            } else {
                mediaListener.onVideoStart();
            }
        }
        started = true;
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        if (mediaListener != null) {
            mediaListener.onVideoPause();
        }
    }

    public void release() {
        playing = false;
        started = false;
        mediaListener = null;
    }
}
