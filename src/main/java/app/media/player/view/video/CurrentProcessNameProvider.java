/*
 * A FrameLayout that fills itself with one VideoView and turns the VideoView's prepared,
 * completion and error events into BootCallback calls. play starts the video. If the player is not
 * playing yet, the start event is held in startPending and sent from onPrepared instead. Of the
 * callback's events, only init, ready, start, complete and error are ever sent.
 */
package app.media.player.view.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.VideoView;

import app.media.player.core.error.ErrorInfo;

/**
 * A video view of an express ad: plays its video (a VideoView) and tells its {@link BootCallback} what
 * happens.
 */
public class CurrentProcessNameProvider extends FrameLayout {

    private final VideoView videoView;
    private BootCallback listener;
    /**
     * True between a play call that could not start at once and the next prepare.
     */
    private boolean startPending;

    public CurrentProcessNameProvider(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (listener != null) {
                    // Ready is sent before the deferred start, so a listener sees the duration
                    // first.
                    listener.onVideoReady(CurrentProcessNameProvider.this, player.getDuration());
                }
                if (startPending) {
                    startPending = false;
                    if (listener != null) {
                        listener.onVideoStart(CurrentProcessNameProvider.this);
                    }
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (listener != null) {
                    listener.onVideoComplete(CurrentProcessNameProvider.this);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                if (listener != null) {
                    // Example: what 1 with extra -1004 becomes ErrorInfo(1, "-1004").
                    listener.onVideoError(CurrentProcessNameProvider.this, new ErrorInfo(what, String.valueOf(extra)));
                }
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls onCompletion.
                return true;
            }
        });
    }

    /**
     * Sends onVideoInit to the new listener at once. Replacing a listener does not notify the old
     * one.
     */
    public void setListener(BootCallback listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onVideoInit(this);
        }
    }

    public void play() {
        videoView.start();
        // isPlaying right after start stays false until the source is prepared; that is the case
        // deferred to onPrepared.
        startPending = !videoView.isPlaying();
        if (listener != null && !startPending) {
            listener.onVideoStart(this);
        }
    }

    /**
     * Stops playback and removes the VideoView without sending any event, so the view cannot play
     * again.
     */
    public void destroy() {
        videoView.stopPlayback();
        removeAllViews();
    }
}
