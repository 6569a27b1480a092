/*
 * Simulates ad video playback by showing the ad's first image instead of decoding video. Once the
 * image loads, a single-thread scheduler ticks every second and posts to the main thread. There,
 * each tick reports progress and, when a media callback is set, advances playbackPosition by 1000
 * ms. When the position equals the ad duration, onVideoEnd signals completion, reports the play
 * and stops. playerState drives the rest: start, pause and resume are posted to the main handler,
 * and pause or resume act only from the matching state. initView must run before bindAd or
 * onVideoEnd, since it creates the image view and playParams.
 */
package com.vivo.mobilead.player;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdItem2;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdMaterialInfo;
import com.vivo.ad.view.AdImageView;
import com.vivo.google.android.exoplayer3.extend.VideoConstant;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;
import com.vivo.mobilead.util.DensityUtil2;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoPlayerView extends BaseVideoView {

  /**
   * Built from PlayerView's simple name, not this class's.
   */
  private static final String TAG =
      new StringBuilder().append(PlayerView.class.getSimpleName()).toString();

  private AdItem2 adInfo;

  // state codes: 1 initial, 4 playing, 5 paused, 6 resumed, 10 completed, 11 stopped
  private int playerState = 1;

  /**
   * Simulated position in ms, advanced only by the progress timer.
   */
  private int playbackPosition;

  /**
   * Ad duration in ms, set by bindAd. Playback ends when playbackPosition equals it exactly, which
   * works because both are multiples of 1000.
   */
  private int durationMillis;

  private int playableDuration;

  /**
   * Returned by getLastCurrentPosition. stopVideo sets it to 0.
   */
  private long lastPlayPosition;

  private PlayParams playParams;

  private Handler mainHandler = new Handler(Looper.getMainLooper());

  private MediaCallback mediaCallback;

  private AdImageView videoView;

  /**
   * Non-null only while the timer runs. startProgressTimer uses it to avoid a second timer, and
   * stopProgressTimer clears it.
   */
  private ScheduledExecutorService scheduler;

  private float touchY;

  /**
   * Whether regaining window focus should resume playback. It starts true and is set to isPlaying
   * when focus is lost.
   */
  private boolean resumeOnFocus = true;

  /**
   * In seconds. getDuration overwrites it with the material's duration.
   */
  private int defaultDuration = 15;

  public VideoPlayerView(Context context) {
    super(context);
    VideoConstant.PlayerType playerType = VideoConstant.PlayerType.EXO;
  }


  /**
   * Sets state 11 at once, then hides the loading view and clears keep-screen-on on the main
   * thread, so it can be called from the scheduler thread.
   */
  private void resetPlayer() {
    try {
      playerState = 11;
      mainHandler.post(new SafeRunnable() {
        @Override public void safelyRun() {
          loadingView.setVisibility(GONE);
          setKeepScreenOn(false);
        }
      });
    } catch (Exception e) {
      LogUtil.e(TAG, new StringBuilder().append("").append(e.getMessage()).toString());
    }
  }

  @Override public int getCurrentPosition() {
    return playbackPosition;
  }

  /**
   * With material info, stores its duration in seconds and returns milliseconds, so 15 gives
   * 15000. Otherwise it returns defaultDuration as it stands.
   */
  @Override public int getDuration() {
    if (adInfo != null && adInfo.getMaterialInfo() != null) {
      defaultDuration = adInfo.getMaterialInfo().getDuration();
      return defaultDuration * 1000;
    }
    return defaultDuration;
  }

  @Override public int getLastCurrentPosition() {
    return (int) lastPlayPosition;
  }

  /**
   * Runs on the main thread from a timer tick. Setting state 10 before the callback makes
   * isPlaying false inside it. The play is reported with status 1, then stopVideo ends the timer
   * and moves the state to 11.
   */
  public void onVideoEnd() {
    playerState = 10;

    if (mediaCallback != null) {
      mediaCallback.onVideoCompletion();
    }
    playParams.playStatus = 1;
    ReportUtil.reportVideoPlay(playParams.ad, playParams.scene, playParams.sourceAppend, playParams.mediaId, 1, playParams.playTime,
        playParams.totalTime, playParams.extraInfo, null);
    stopVideo();
  }

  /**
   * Posted so that the view changes run on the main thread. The startProgressTimer call inside
   * does nothing if a timer already exists.
   */
  public void startPlayback() {
    mainHandler.post(new SafeRunnable() {
      @Override public void safelyRun() {
        try {
          if (mediaCallback != null) {
            mediaCallback.onVideoStart();
          }
          playerState = 4;
          loadingView.setVisibility(GONE);
          setKeepScreenOn(true);
          startProgressTimer();
        } catch (Exception e) {
          LogUtil.e(StringDecoder.decodeString(new byte[]{}, 211),
              new StringBuilder().append("").append(e.getMessage()).toString());
        }
      }
    });
  }

  /**
   * Ticks at a fixed rate with no initial delay. The end check reads playbackPosition on the
   * scheduler thread, while updates and onVideoEnd are posted to the main thread.
   */
  public void startProgressTimer() {
    if (scheduler != null) {
      return;
    }
    scheduler = Executors.newSingleThreadScheduledExecutor();
    // advances the simulated playback position by one second per tick
    scheduler.scheduleAtFixedRate(new SafeRunnable() {
      @Override public void safelyRun() {
        // A timer that has been shut down stops the player, and the tick then still goes on to the
        // checks below.
        if (scheduler == null || scheduler.isShutdown()) {
          stopVideo();
        }
        // For a 15 s ad, durationMillis is 15000. Ticks report 0, 1000, up to 14000, and the first
        // tick that sees 15000 posts onVideoEnd.
        if (playbackPosition == durationMillis) {
          mainHandler.post(new SafeRunnable() {
            @Override public void safelyRun() {
              onVideoEnd();
              mainHandler.removeCallbacks(this);
            }
          });
        } else {
          mainHandler.post(new SafeRunnable() {
            @Override public void safelyRun() {
              if (mediaCallback != null) {
                mediaCallback.onProgress(playbackPosition, getDuration());
                playbackPosition += 1000;
              }
            }
          });
        }
      }
    }, 0, 1000, TimeUnit.MILLISECONDS);
  }

  /**
   * shutdownNow cancels later ticks, and nulling the field lets the next startProgressTimer create
   * a fresh scheduler.
   */
  public void stopProgressTimer() {
    try {
      if (scheduler != null) {
        scheduler.shutdownNow();
        scheduler = null;
      }
    } catch (Exception e) {

    }
  }

  /**
   * On focus loss it records whether the video was playing before pausing, so regaining focus
   * resumes only a video that was playing.
   */
  @Override public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (hasWindowFocus) {
      if (resumeOnFocus) {
        resumeVideo();
      }
    } else {
      resumeOnFocus = isPlaying();
      pauseVideo();
    }
  }

  @Override public void setMediaCallback(MediaCallback mediaCallback) {
    this.mediaCallback = mediaCallback;
  }

  /**
   * Records the Y of the down event. On the up event, when intercept is false and the finger moved
   * more than 5 dp vertically, the event is consumed so no click follows. Otherwise false lets
   * normal handling run.
   */
  @Override public void setOnTouchListenerIntercept(final boolean intercept) {
    setOnTouchListener(new OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
          case MotionEvent.ACTION_DOWN:
            touchY = event.getY();
            break;
          case MotionEvent.ACTION_UP:
            float moveY = event.getY();
            if (!intercept && (Math.abs(moveY - touchY)) > DensityUtil2.dp2px(getContext(), 5)) {
              return true;
            }
            break;
          default:
            break;
        }
        return false;
      }
    });
  }

  /**
   * Acts only from states 4 or 6. Stopping the timer freezes playbackPosition, so a later resume
   * continues from the same point.
   */
  @Override public void pauseVideo() {
    mainHandler.post(new SafeRunnable() {
      @Override public void safelyRun() {
        try {
          if (playerState == 4 || playerState == 6) {
            if (mediaCallback != null) {
              mediaCallback.onVideoPause();
            }

            loadingView.setVisibility(GONE);
            playerState = 5;
            setKeepScreenOn(false);
            stopProgressTimer();
          }
        } catch (Exception e) {
          LogUtil.e(StringDecoder.decodeString(new byte[]{}, 219),
              new StringBuilder().append("").append(e.getMessage()).toString());
        }
      }
    });
  }

  /**
   * Stops the timer before resetting, so no new tick starts after the reset.
   */
  @Override public void stopVideo() {
    lastPlayPosition = 0;
    stopProgressTimer();
    resetPlayer();
  }

  /**
   * Acts only from state 5, and restarts the timer from the stored playbackPosition.
   */
  @Override public void resumeVideo() {
    mainHandler.post(new SafeRunnable() {
      @Override public void safelyRun() {
        try {
          if (playerState == 5) {
            if (mediaCallback != null) {
              mediaCallback.onVideoResume();
            }

            loadingView.setVisibility(GONE);
            playerState = 6;
            setKeepScreenOn(true);
            startProgressTimer();
          }
        } catch (Exception e) {
          LogUtil.e(StringDecoder.decodeString(new byte[]{}, 63),
              new StringBuilder().append("").append(e.getMessage()).toString());
        }
      }
    });
  }

  public boolean isPlaying() {
    return playerState == 4
        || playerState == 6;
  }

  /**
   * Forwards clicks on the image to this view's performClick. It creates playParams, which
   * onVideoEnd needs, and then calls initPlayer.
   */
  @Override public void initView() {
    videoView = new AdImageView(getContext());
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    videoView.setLayoutParams(layoutParams);
    videoView.setOnADWidgetClickListener(new ADWidgetClickListener() {
      @Override public void onClick(View targetView, AdClickInfo clickInfo) {
        performClick();
      }
    });
    addView(videoView);
    setBackgroundColor(Color.BLACK);
    playParams = new PlayParams();

    initPlayer();
  }

  /**
   * Uses the material's first image URL. Without one no image is loaded, so neither playback nor
   * an error callback follows. On success the image is shown, onPrepared fires and playback
   * starts. On failure error 40214 is reported.
   */
  @Override public void bindAd(AdItem2 adItem) {
    this.adInfo = adItem;
    AdMaterial adMaterial = adItem.getMaterial();

    String imageUrl = "";

    if (adMaterial != null) {
      if (adMaterial.getImageUrls() != null && adMaterial.getImageUrls().size() > 0) {
        imageUrl = adMaterial.getImageUrls().get(0);
      }
    }

    if (!TextUtils.isEmpty(imageUrl)) {

      ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadCallback() {
        @Override public void onSuccess(String url, Bitmap bitmap) {
          videoView.setImageBitmap(bitmap);
          if (mediaCallback != null) {
            mediaCallback.onPrepared();
          }

          startPlayback();
          // startPlayback also calls this inside its posted task, and the scheduler null check
          // makes the second call do nothing.
          startProgressTimer();
        }

        @Override public void onFail(VivoAdError error) {
          String errMsg = StringDecoder2.decodeString(new byte[]{}, 143) + error.getErrorMsg();
          LogUtil.e(StringDecoder2.decodeString(new byte[]{}, 82), errMsg);
          if (mediaCallback != null) {
            mediaCallback.onVideoError(40214, 0, error.getErrorMsg());
          }
        }
      });
    }

    // Converts the duration from seconds to milliseconds and raises playableDuration to at least
    // that, so duration 15 with a playable 10000 gives 15000.
    AdMaterialInfo mType = adItem.getMaterialInfo();
    if (mType != null) {
      durationMillis = mType.getDuration() * 1000;
      playableDuration = mType.getPlayableDuration();
      if (playableDuration < durationMillis) {
        playableDuration = durationMillis;
      }
    }
  }

  /**
   * Ignored: playback always ends once the position reaches the duration.
   */
  @Override public void setNeedLooper(boolean needLooper) {

  }
}
