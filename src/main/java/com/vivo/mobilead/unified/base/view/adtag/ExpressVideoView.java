/*
 * Puts a video player view inside a native express ad container, sized to wrap its content on a
 * white background, and passes the player's playback events on to the inherited mediaListener. The
 * constructor links the player to one callback object and may start playback at once, depending on
 * the network type. A video start also sends a report with the placement, request and trace ids
 * and a flag for whether a bidding object was given. destroy hands teardown to the player.
 */
package com.vivo.mobilead.unified.base.view.adtag;

import app.sdk.crypto.StringDecoder;
import app.media.player.core.error.ErrorInfo;
import app.media.player.view.video.CurrentProcessNameProvider;
import app.media.player.view.video.BootCallback;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.IBidding;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.util.NetworkUtil;
import com.vivo.mobilead.util.ReportUtil;

public class ExpressVideoView extends VivoNativeExpressView {

    private CurrentProcessNameProvider videoView;

    private String placementId;
    private String requestId;
    private String traceId;
    /**
     * True when the constructor received a non-null bidding object; it is sent with the start
     * report.
     */
    private boolean hasBidding;

    public ExpressVideoView(Context context, CurrentProcessNameProvider videoView,
                            String placementId, String requestId, String traceId, IBidding bidding) {
        super(context, null, bidding);
        this.videoView = videoView;
        this.placementId = placementId;
        this.requestId = requestId;
        this.traceId = traceId;
        this.hasBidding = bidding != null;
        // With a null player the view stays empty and no listener is set, so no events or reports
        // ever happen.
        if (videoView != null) {
            setBackgroundColor(Color.WHITE);
            FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            addView(videoView, layoutParams);
            // videoListener is set by a field initializer, which Java runs after super() returns
            // and before this body, so it is already non-null here.
            videoView.setListener(videoListener);
            int networkType = NetworkUtil.getNetworkType(context);
            // Start playback right away only for network type 100
            if (networkType == 100) {
                videoView.play();
            }
        }
    }

    /**
     * Each forwarding callback checks mediaListener for null, so events that arrive before a
     * listener is attached are dropped; the empty callbacks ignore their events.
     */
    private BootCallback videoListener = new BootCallback() {
        @Override
        public void onVideoInit(CurrentProcessNameProvider videoView) {

        }

        @Override
        public void onVideoStart(CurrentProcessNameProvider videoView) {
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }

            // The report carries the SDK type from the parser, the ids captured at construction, a
            // count of 1 and the bidding flag.
            ReportUtil.report(StringDecoder.decode(new byte[]{34}, 22),
                    String.valueOf(com.vivo.mobilead.parser.ResponseParser.SdkInfo.type),
                    placementId,
                    requestId,
                    traceId,
                    1,
                    hasBidding
            );
        }

        @Override
        public void onVideoLoading(CurrentProcessNameProvider videoView) {

        }

        @Override
        public void onVideoReady(CurrentProcessNameProvider videoView, long videoDuration) {

        }

        @Override
        public void onVideoPause(CurrentProcessNameProvider videoView) {
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoComplete(CurrentProcessNameProvider videoView) {
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
        }

        @Override
        public void onVideoError(CurrentProcessNameProvider videoView, ErrorInfo errorInfo) {
            if (mediaListener != null) {
                // Without ErrorInfo the listener still gets an error, with code -1 and an empty
                // message; otherwise the player's code and message are passed on.
                VivoAdError error = new VivoAdError(-1, "");
                if (errorInfo != null) {
                    error = new VivoAdError(errorInfo.getCode(), errorInfo.getMessage());
                }
                mediaListener.onVideoError(error);
            }
        }

        @Override
        public void onVideoPageOpen(CurrentProcessNameProvider videoView) {

        }

        @Override
        public void onVideoPageClose(CurrentProcessNameProvider videoView) {

        }

        @Override
        public void onVideoCached(CurrentProcessNameProvider videoView) {

        }
    };

    @Override
    public void destroy() {
        // Covers the null player case the constructor allows.
        if (videoView != null) {
            videoView.destroy();
        }
    }
}
