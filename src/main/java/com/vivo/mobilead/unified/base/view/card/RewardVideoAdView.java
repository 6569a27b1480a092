/*
 * Runs a full-screen rewarded video ad that is built from a virtual-view template. setAdData binds
 * the template elements and starts the player, videoCallback reacts to playback events, and
 * process and the onView* methods send taps into click handling and reporting. The reward is
 * granted once through rewardVerified, by whichever comes first: elapsed position reaching
 * rewardSeconds, video completion, a popup click, or a start with rewardSeconds of zero. When the
 * show and exposure reports fire depends on playStage: at video start, from a 100 ms polling
 * executor once the position passes zero, or on the first pre-draw. Close requests exit directly,
 * show a popup, or end playback through handleAdCompletion, which jumps, shows the end page via
 * countdownController, or finishes the host Activity.
 */
package com.vivo.mobilead.unified.base.view.card;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.vivo.ad.dialog.scene.AdSceneDialog;
import com.vivo.ad.model.AdAppInfo;
import com.vivo.ad.model.AdClickArea;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AdMaterialInfo;
import com.vivo.ad.model.AdSubItem;
import com.vivo.ad.model.AdVideoInfo;
import com.vivo.ad.view.AdFeedbackDialog;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.IContainer;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.event.EventData;
import com.vivo.advv.vaf.virtualview.event.IEventProcessor;
import com.vivo.advv.vaf.virtualview.view.image.ImageBase;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.line.NativeLine;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.cache3.DiskCache;
import com.vivo.mobilead.manager.config.SdkInfo;
import com.vivo.mobilead.model.AdViewHolder;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.ClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.model.constant.ReportEventType;
import com.vivo.mobilead.nnative.AdNativeHelper;
import com.vivo.mobilead.player.MediaCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.codes.CodeMessages;
import com.vivo.mobilead.unified.base.template.ClickCallback;
import com.vivo.mobilead.unified.base.view.layout.VafParser;
import com.vivo.mobilead.unified.base.j.view.AdStateImageView;
import com.vivo.mobilead.unified.base.j.view.AdTextView;
import com.vivo.mobilead.unified.base.template.view.InteractionView;
import com.vivo.mobilead.unified.base.j.view.RatingView;
import com.vivo.mobilead.unified.base.j.view.VideoPlayerView;
import com.vivo.mobilead.unified.base.view.AdTipView;
import com.vivo.mobilead.unified.base.view.CountdownPopupDialog;
import com.vivo.mobilead.unified.base.view.PopupDialog;
import com.vivo.mobilead.unified.base.view.floating.AdElementBinder;
import com.vivo.mobilead.unified.base.view.floating.VideoActionListener;
import com.vivo.mobilead.unified.base.view.popup.PopupController;
import com.vivo.mobilead.unified.base.view.popup.listener.PopupListener;
import com.vivo.mobilead.unified.base.view.popup.model.ClickPoint;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.AdCheckUtil;
import com.vivo.mobilead.util.AdClickHandler;
import com.vivo.mobilead.util.AdDataUtil;
import com.vivo.mobilead.util.AdFlagUtil;
import com.vivo.mobilead.util.AdJumpUtil;
import com.vivo.mobilead.util.AdTimerManager;
import com.vivo.mobilead.util.AdTypeUtil;
import com.vivo.mobilead.util.EventReporter;
import com.vivo.mobilead.util.ImageUtils;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.StringUtil;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.ViewLocationUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Acts as the event processor registered with the template's event manager, and as the click
 * callback handed to the interaction view, so template taps, slides and triggers all reach this
 * class.
 */
public class RewardVideoAdView extends BaseAdView implements IEventProcessor, ClickCallback {
   /**
    * Last duration in ms reported by onProgress. It stands in for the player's duration once
    * releaseVideoView has cleared videoView.
    */
   public long videoDuration;
   public MediaListener mediaListener;
   public UnifiedVivoRewardVideoAdListener rewardAdListener;
   public ViewBase overlayView;
   public VideoPlayerView videoView;
   public AdTextView endCardView;
   private NativeText titleView;
   private NativeImage iconView;
   private NativeImage adImageView;
   private NativeText tipTextView;
   private NativeText countdownTextView;
   private NativeLine dividerLine;
   public InteractionView interactionView;
   public AdStateImageView imageSwitchView;
   public AdItem adModel;
   public BackUrlInfo backUrlInfo;
   private ScheduledExecutorService progressExecutor;
   public String sourceAppend;
   private boolean videoLoadReported;
   public int sourceType;
   /**
    * Result code returned by AdClickHandler.handleClick in performClick. It is echoed as the click
    * result in every later click and jump report, including those that do not go through
    * performClick.
    */
   public int lastClickCode;
   private boolean windowFocused;
   public String adToken;
   private String extraParam;
   /**
    * Raw screen coordinates of the most recent touch, overwritten on every dispatched event.
    * openClick reports these instead of the coordinates in the ClickInfo it receives.
    */
   private int lastTouchX;
   private int lastTouchY;
   private String videoUrl;
   public boolean completionReported;
   /**
    * Chooses when the show report fires: 0 reports exposure from the polling executor and calls
    * onAdShow at video start, 1 calls reportAdShown from the executor, 2 calls it at video start,
    * and 3 calls it on the first pre-draw. prepareVideo forces 0 unless the ad style is 9 and a
    * video URL exists.
    */
   private int playStage;
   private boolean videoFailed;
   private boolean rewardPending;
   public boolean dialogShowing;
   public boolean altCloseMode;
   /**
    * Set when playback must be rebuilt later: after an error while the network is unavailable, or
    * after a state change while the window lacks focus. onWindowFocusChanged or onResume consumes
    * it.
    */
   private boolean pendingResume;
   private AdFeedbackDialog feedbackDialog;
   private long lastPosition;
   public long currentPosition;
   private boolean isNativeAd;
   public boolean soundOff;
   private boolean videoFinished;
   private boolean endPageLoadFailed;
   private boolean endPageLoaded;
   /**
    * Guards the single onRewardVerify notification. Every path that grants the reward checks and
    * sets this flag before it notifies, so the listener hears it at most once, whichever path
    * comes first.
    */
   public volatile boolean rewardVerified;
   /**
    * Becomes true once playback passes thresholdPercent of the duration, or on any video error. In
    * the non-alternate close mode it makes a close request show the popup instead of ending
    * playback.
    */
   private boolean thresholdReached;
   public boolean endPageReady;
   /**
    * Percentage of the duration after which the countdown appears. setAdData replaces this
    * default, and the check interval and reward seconds below, from the material info.
    */
   private int thresholdPercent;
   private int progressInterval;
   private int rewardSeconds;
   /**
    * Counts onProgress callbacks. Every progressInterval-th callback runs the stall check.
    */
   private int progressTicks;
   private long lastCheckedPosition;
   private int countdownSeconds;
   private Handler mainHandler;
   /**
    * Seconds to wait before showEndPage reveals the end component. Zero or less shows it at once.
    */
   private long endCardDelaySeconds;
   /**
    * False from setAdData until the player is prepared or fails. While false, process swallows
    * every template event, and it is also cleared for a short time near the end of the video.
    */
   private boolean clickEnabled;
   private boolean interactionEnabled;
   private boolean videoStartReported;
   private boolean endPageFromCompletion;
   private boolean showProgressBar;
   /**
    * Time of the latest exposure or show report. It is also the key under which AdTimerManager
    * schedules, marks clicked and cancels the delayed exposure task, so resetting it changes which
    * task later calls refer to.
    */
   public long startTime;
   private AdClickHandler.AdClickCallback clickCallback;
   private DialogInterface.OnShowListener showListener;
   private DialogInterface.OnDismissListener dismissListener;
   public MediaCallback videoCallback;
   private AdFeedbackDialog.DialogListener feedbackListener;
   private ViewTreeObserver.OnPreDrawListener preDrawListener;
   private Context appContext;
   private AdViewHolder adContainer;
   private int orientation;
   private boolean fullScreen;
   private AdTipView tipView;
   private PopupController<AdItem> popupController;
   /**
    * Owns the end-page component: its background, play view, muted state and start and pause. It
    * is bound in bindAdView and destroyed in onDestroy.
    */
   public AdElementBinder countdownController;

   public RewardVideoAdView(Context context, AdViewHolder adViewHolder, int orientation) {
      super(context);
      this.isNativeAd = false;
      this.soundOff = false;
      this.videoFinished = false;
      this.endPageLoadFailed = false;
      this.endPageLoaded = false;
      this.rewardVerified = false;
      this.thresholdReached = false;
      this.endPageReady = false;
      this.thresholdPercent = 80;
      this.progressInterval = 5;
      this.rewardSeconds = 30;
      this.progressTicks = 0;
      this.lastCheckedPosition = 0L;
      this.countdownSeconds = 0;
      // Handler on the main looper, so the delayed end-component reveal posted by showEndPage runs
      // on the UI thread.
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.endCardDelaySeconds = 0L;
      this.clickEnabled = false;
      this.interactionEnabled = true;
      this.videoStartReported = false;
      this.endPageFromCompletion = false;
      this.showProgressBar = true;
      this.startTime = 0L;
      // Passed to AdClickHandler with every dispatched click. Native ads open the end page, and
      // other ads jump straight to the ad target.
      this.clickCallback = new AdClickHandler.AdClickCallback() {
         @Override
         public void onClickHandled(AdItem adData) {
            if(RewardVideoAdView.this.isNativeAd) {
               RewardVideoAdView.this.showEndPage(false, 1);
            } else {
               RewardVideoAdView.this.jumpToAd(false, 1);
            }
         }

         @Override
         public boolean interceptClick(AdItem adData) {
            if(RewardVideoAdView.this.isNativeAd) {
               RewardVideoAdView.this.showEndPage(false, 1);
               return true;
            }
            if(adData.isDirectJump()) {
               RewardVideoAdView.this.rewardPending = true;
               RewardVideoAdView.this.jumpToAd(false, 1);
               return true;
            }
            AdAppInfo appInfo = adData.getAppInfo();
            if(RewardVideoAdView.this.isNativeAd && appInfo != null && appInfo.getInstallType() == 1) {
               RewardVideoAdView.this.showEndPage(false, 1);
               return true;
            }
            if(appInfo != null && appInfo.getInstallType() == 1 && adData.isDirectJump() && !AdJumpUtil.isAppInstalled(RewardVideoAdView.this.appContext, appInfo.getPackageName())) {
               RewardVideoAdView.this.rewardPending = true;
               RewardVideoAdView.this.jumpToAd(false, 1);
               return true;
            }
            return false;
         }
      };
      this.showListener = new DialogInterface.OnShowListener() {
         @Override
         public void onShow(DialogInterface dialog) {
            RewardVideoAdView.this.onDialogShown();
         }
      };
      this.dismissListener = new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            RewardVideoAdView.this.onDialogDismissed();
         }
      };
      this.videoCallback = new MediaCallback() {
         // Set the first time playback nears its end and never cleared, so the click re-enable
         // runnable is posted at most once for this view.
         public boolean delayPosted = false;
         public Runnable enableClickRunnable = new Runnable() {
            @Override
            public void run() {
               RewardVideoAdView.this.enableClick();
            }
         };

         @Override
         public void onVideoError(int code, int extra, String message) {
            // Marking the threshold as reached makes a later close show the popup. videoFailed
            // stops onResume from restarting playback. The saved position is where onResume seeks
            // when it rebuilds after pendingResume.
            RewardVideoAdView.this.thresholdReached = true;
            RewardVideoAdView.this.videoFailed = true;
            RewardVideoAdView.this.enableClick();
            RewardVideoAdView.this.hideCountdown();
            MediaListener listener = RewardVideoAdView.this.mediaListener;
            if(listener != null) {
               listener.onVideoError(new VivoAdError(CodeMessages.parsePrefixedA(code), message));
            }
            RewardVideoAdView view = RewardVideoAdView.this;
            VideoPlayerView player = view.videoView;
            if(player != null) {
               view.lastPosition = player.getPlayPosition();
            }
            if(NetworkUtil.isNetworkUnavailable(RewardVideoAdView.this.getContext())) {
               RewardVideoAdView.this.pendingResume = true;
            }
            RewardVideoAdView adView = RewardVideoAdView.this;
            ReportUtil.reportVideoError(adView.adModel, 1, adView.sourceAppend, adView.adToken);
         }

         @Override
         public void onPrepared() {
            // The countdown needs the real duration, so it is computed only once the player is
            // prepared. It is shown at its full value with zero elapsed, and clicks are enabled
            // from this point.
            RewardVideoAdView.this.computeCountdownSeconds();
            RewardVideoAdView view = RewardVideoAdView.this;
            view.updateCountdownText(view.countdownSeconds, 0L);
            RewardVideoAdView.this.enableClick();
         }

         @Override
         public void onVideoCompletion() {
            RewardVideoAdView.this.onVideoComplete();
         }

         @Override
         public void onVideoPause() {
            MediaListener listener = RewardVideoAdView.this.mediaListener;
            if(listener != null) {
               listener.onVideoPause();
            }
         }

         @Override
         public void onVideoResume() {
            MediaListener listener = RewardVideoAdView.this.mediaListener;
            if(listener != null) {
               listener.onVideoPlay();
            }
         }

         @Override
         public void onVideoStart() {
            VideoPlayerView player = RewardVideoAdView.this.videoView;
            if(player != null) {
               player.hideCover();
            }
            MediaListener listener = RewardVideoAdView.this.mediaListener;
            if(listener != null) {
               listener.onVideoStart();
               RewardVideoAdView.this.mediaListener.onVideoPlay();
            }
            // In stage 0 the listener hears onAdShow at each start, while the exposure report
            // waits for the polling executor.
            if(RewardVideoAdView.this.playStage == 0) {
               UnifiedVivoRewardVideoAdListener rewardListener = RewardVideoAdView.this.rewardAdListener;
               if(rewardListener != null) {
                  rewardListener.onAdShow();
               }
            }
            // With rewardSeconds of zero the reward is granted as soon as playback starts, and the
            // countdown never runs.
            if(!RewardVideoAdView.this.rewardVerified && RewardVideoAdView.this.rewardSeconds == 0) {
               RewardVideoAdView.this.rewardVerified = true;
               UnifiedVivoRewardVideoAdListener rewardListener = RewardVideoAdView.this.rewardAdListener;
               if(rewardListener != null) {
                  rewardListener.onRewardVerify();
               }
               RewardVideoAdView.this.hideCountdown();
            }
            RewardVideoAdView view = RewardVideoAdView.this;
            ReportUtil.reportVideoStart(view.adModel, view.sourceAppend, view.adToken, String.valueOf(SdkInfo.mode));
            // The start report through ReportUtil goes out on every start callback, but the
            // VIDEO_START event only once.
            if(!RewardVideoAdView.this.videoStartReported) {
               RewardVideoAdView.this.videoStartReported = true;
               RewardVideoAdView adView = RewardVideoAdView.this;
               EventReporter.report(adView.adModel, ReportEventType.VIDEO_START, adView.sourceAppend);
            }
            if(RewardVideoAdView.this.playStage == 2) {
               RewardVideoAdView.this.reportAdShown();
            }
            RewardVideoAdView.this.showPlayTip();
            // showPlayTip and startProgressTimer run on each start callback, so each start creates
            // a new polling executor.
            RewardVideoAdView.this.startProgressTimer();
         }

         @Override
         public void onStateChanged(int state) {
            RewardVideoAdView view = RewardVideoAdView.this;
            VideoPlayerView player = view.videoView;
            if(player != null && state != 0) {
               if(view.windowFocused) {
                  player.prepare();
               } else {
                  RewardVideoAdView.this.pendingResume = true;
               }
            }
         }

         @Override
         public void onProgress(long position, long duration) {
            RewardVideoAdView view = RewardVideoAdView.this;
            view.currentPosition = position;
            view.videoDuration = duration;
            // Clicks stay disabled near the end until the delayed runnable enables them again.
            if(duration - position <= 500L) {
               view.disableClick();
               if(!this.delayPosted) {
                  this.delayPosted = true;
                  RewardVideoAdView.this.postDelayed(this.enableClickRunnable, 500L);
               }
            }
            RewardVideoAdView.this.progressTicks = RewardVideoAdView.this.progressTicks + 1;
            // Example: with progressInterval 5 the check runs on ticks 5, 10, 15 and so on. If the
            // position moved less than 1000 ms since the previous check, playback is stopped, an
            // error is sent and the completion path runs. At the first check lastCheckedPosition
            // is still 0, so a position under 1000 ms takes the same path.
            if(RewardVideoAdView.this.progressTicks % RewardVideoAdView.this.progressInterval == 0) {
               // The position has not moved since the last check: the playback is stuck.
               if(Math.abs(RewardVideoAdView.this.lastCheckedPosition - position) < 1000L) {
                  RewardVideoAdView.this.stopPlayback();
                  MediaListener listener = RewardVideoAdView.this.mediaListener;
                  if(listener != null) {
                     listener.onVideoError(new VivoAdError(40221,
                             StringDecoder2.decodeString(new byte[]{}, 166)));
                  }
                  VideoPlayerView player = RewardVideoAdView.this.videoView;
                  if(player != null) {
                     player.showError();
                  }
                  RewardVideoAdView adView = RewardVideoAdView.this;
                  adView.handleAdCompletion(adView.adModel);
                  return;
               }
               RewardVideoAdView.this.lastCheckedPosition = position;
            }
            // Integer seconds are compared. With rewardSeconds 30 the reward is granted at the
            // first progress at or past 30000 ms.
            if(!RewardVideoAdView.this.rewardVerified && position / 1000L >= RewardVideoAdView.this.rewardSeconds) {
               RewardVideoAdView.this.rewardVerified = true;
               UnifiedVivoRewardVideoAdListener listener = RewardVideoAdView.this.rewardAdListener;
               if(listener != null) {
                  listener.onRewardVerify();
               }
               RewardVideoAdView.this.hideCountdown();
            }
            // The countdown text counts down only until the reward is granted. Example: with
            // countdownSeconds 15 and position 6400 ms it shows 15 - 6 = 9.
            if(!RewardVideoAdView.this.rewardVerified) {
               RewardVideoAdView adView = RewardVideoAdView.this;
               adView.updateCountdownText(adView.countdownSeconds, position / 1000L);
            }
            // One second of lookahead is added. Example: duration 30000 and threshold 80 gives
            // (position + 1000) / 30000 > 0.8, first true once position passes 23000 ms. From then
            // on the countdown is shown if the reward is still pending, and hidden otherwise.
            if(!RewardVideoAdView.this.thresholdReached && (float) (position + 1000L) / duration > RewardVideoAdView.this.thresholdPercent / 100.0F) {
               RewardVideoAdView.this.thresholdReached = true;
               if(RewardVideoAdView.this.rewardVerified) {
                  RewardVideoAdView.this.hideCountdown();
               } else {
                  RewardVideoAdView.this.showCountdown();
               }
            }
         }

         @Override
         public void onLoadFinished() {
            // The load report goes out once, with the player's measured load time, or 0 if the
            // player is already gone.
            if(!RewardVideoAdView.this.videoLoadReported) {
               RewardVideoAdView.this.videoLoadReported = true;
               VideoPlayerView player = RewardVideoAdView.this.videoView;
               long loadDuration = player == null ? 0L : player.getLoadDuration();
               RewardVideoAdView view = RewardVideoAdView.this;
               ReportUtil.reportVideoLoaded(view.adModel, view.sourceAppend, view.adToken, String.valueOf(SdkInfo.mode), loadDuration, RewardVideoAdView.this.videoUrl);
            }
         }
      };
      this.feedbackListener = new AdFeedbackDialog.DialogListener() {
         @Override
         public void dismiss() {
            RewardVideoAdView.this.onDialogDismissed();
         }

         @Override
         public void onShow() {
            RewardVideoAdView.this.onDialogShown();
         }
      };
      this.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
         @Override
         public boolean onPreDraw() {
            // Removes itself on first use, so the stage 3 show report fires at most once per
            // attach. onAttachedToWindow registers it again on every attach.
            RewardVideoAdView.this.getViewTreeObserver().removeOnPreDrawListener(RewardVideoAdView.this.preDrawListener);
            if(RewardVideoAdView.this.playStage == 3) {
               RewardVideoAdView.this.reportAdShown();
            }
            return true;
         }
      };
      this.appContext = context;
      this.adContainer = adViewHolder;
      this.orientation = orientation;
      // fullScreen holds only when orientation equals 45. It changes how the end-page listener
      // handles load failures and clicks.
      this.fullScreen = orientation == 45;
      this.tipView = new AdTipView(context);
      // Default popup. setAdData may replace it with a CountdownPopupDialog based on the material
      // info.
      this.popupController = new PopupDialog(context);
      this.countdownController = new AdElementBinder(context);
   }

   private void disableClick() {
      this.clickEnabled = false;
   }

   /**
    * Sends onAdShow, then records the current time as exposure and show time on both the view tag
    * and the ad model before reporting with the view's on-screen location. A later call overwrites
    * startTime, and with it the AdTimerManager key.
    */
   private void reportAdShown() {
      UnifiedVivoRewardVideoAdListener listener = this.rewardAdListener;
      if(listener != null) {
         listener.onAdShow();
      }

      this.startTime = System.currentTimeMillis();
      this.setTag(538120228, Long.valueOf(this.startTime));
      this.adModel.setExposureTime(this.startTime);
      this.adModel.setShowTime(this.startTime);
      ReportUtil.reportAdShow(this.adModel, this.sourceAppend, this.adToken, String.valueOf(SdkInfo.mode), 1, this.extraParam, this.playStage);
      int[] loc = ViewLocationUtil.getLocation(this);
      EventReporter.reportWithLocation(this.adModel, ReportEventType.EXPOSURE, loc[0], loc[1], loc[2], loc[3], this.sourceAppend);
      AdNativeHelper.recordShown();
   }

   /**
    * Shows nothing once the video has finished. Otherwise it picks one of two tip texts depending
    * on whether the countdown tip or the end component's first view is visible.
    */
   public void showCloseTip() {
      if(!this.videoFinished && this.getContext() != null) {
         this.showTipText(this.isEndPageVisible() ? StringDecoder.decodeString(new byte[]{}, 152)
                 : StringDecoder2.decodeString(new byte[]{}, 60));
      }
   }

   /**
    * The countdown and divider go to state 2, while the tip text is moved to state 1, the state
    * the show methods use.
    */
   public void hideCountdown() {
      ViewBase countdown = this.countdownTextView;
      if(countdown != null && countdown.getVisibility() != 2) {
         this.countdownTextView.setVisibility(2);
      }

      ViewBase line = this.dividerLine;
      if(line != null && line.getVisibility() != 2) {
         this.dividerLine.setVisibility(2);
      }

      ViewBase tip = this.tipTextView;
      if(tip != null && tip.getVisibility() != 1) {
         this.tipTextView.setVisibility(1);
      }
   }

   public void showOverlay() {
      ViewBase overlay = this.overlayView;
      if(overlay != null) {
         overlay.setVisibility(1);
      }
   }

   public void showPopup() {
      // Popup codes: 501 and 504 exit without the skip report, 502 resumes playback, 503 opens the
      // detail click, and 505 runs the download click. The 503 and 505 clicks also grant the
      // reward through verifyReward.
      this.popupController.setPopupListener(new PopupListener() {
         @Override
         public void onPopupClick(int code, ClickPoint point, ClickRequestType requestType) {
            RewardVideoAdView view = RewardVideoAdView.this;
            AdItem adData = view.adModel;
            switch(code) {
               case 501:
                  view.closeDirectly();
                  break;
               case 502:
                  view.onResume();
                  break;
               case 503:
                  if(adData != null && point != null) {
                     view.onPopupDetailClick(point.getX(), point.getY(), code, RewardVideoAdView.this.adModel, requestType);
                  }
                  break;
               case 504:
                  if(adData != null) {
                     view.closeAd();
                  }
                  break;
               case 505:
                  if(adData != null) {
                     view.onPopupDownloadClick(point.getX(), point.getY(), code, adData, requestType);
                  }
                  break;
               default:
                  break;
            }
         }
      });
      // Showing the popup pauses playback through onDialogShown, and dismissing it resumes through
      // onDialogDismissed.
      this.popupController.setOnDismissListener(this.dismissListener);
      this.popupController.setOnShowListener(this.showListener);
      this.popupController.show();
   }

   /**
    * Makes the countdown, divider and tip all take state 1, skipping views already in that state.
    */
   public void showCountdown() {
      ViewBase countdown = this.countdownTextView;
      if(countdown != null && countdown.getVisibility() != 1) {
         this.countdownTextView.setVisibility(1);
      }

      ViewBase line = this.dividerLine;
      if(line != null && line.getVisibility() != 1) {
         this.dividerLine.setVisibility(1);
      }

      ViewBase tip = this.tipTextView;
      if(tip != null && tip.getVisibility() != 1) {
         this.tipTextView.setVisibility(1);
      }
   }

   public void showPlayTip() {
      AdTipView tipView = this.tipView;
      if(tipView == null) {
         return;
      }
      tipView.show(StringDecoder.decodeString(new byte[]{}, 245));
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      // Children handle the event first. The raw coordinates are then kept for openClick, whatever
      // the result.
      boolean retVal = super.dispatchTouchEvent(ev);
      this.lastTouchX = (int)ev.getRawX();
      this.lastTouchY = (int)ev.getRawY();
      return retVal;
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Re-adds the one-shot pre-draw listener on each attach, and onDetachedFromWindow removes
      // it, so a stage 3 show report can fire again after a re-attach.
      this.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
   }

   @Override
   public void onWindowFocusChanged(boolean hasWindowFocus) {
      // When focus returns with a deferred rebuild pending, the player is prepared now and the
      // flag is cleared.
      this.windowFocused = hasWindowFocus;
      if(hasWindowFocus) {
         VideoPlayerView player = this.videoView;
         if(this.pendingResume && player != null) {
            player.prepare();
            this.pendingResume = false;
         }
      }
   }

   @Override
   public boolean process(EventData eventData) {
      if(eventData != null) {
         ViewBase viewBase = eventData.mVB;
         if(viewBase != null && eventData.mContainer != null) {
            if(!this.clickEnabled) {
               return true;
            }
            String action = viewBase.getAction();
            int rawX = eventData.rawX;
            int rawY = eventData.rawY;
            int x = eventData.x;
            int y = eventData.y;
            String msg = StringDecoder2.decodeString(new byte[]{}, 78) + action + StringDecoder.decodeString(new byte[]{}, 26) + eventData.mView.getVisibility() + StringDecoder.decodeString(new byte[]{}, 149) + eventData.mVB.decideFinalVisibility();
            VOpenLog.d(StringDecoder.decodeString(new byte[]{}, 232), msg);
            // An action equal to this constant is treated as an ad click. It notifies onAdClick
            // and then goes through performClick with the channel value read from the action
            // parameter JSON.
            boolean isClick = StringDecoder.decodeString(new byte[]{}, 12).equals(action);
            String channel = "";
            if(isClick) {
               boolean isAutoDL = eventData.mVB.isAutoDL();
               if(!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                  String actionParam = eventData.mVB.getActionParam();
                  if(!com.vivo.advv.TextUtils.isEmpty(actionParam)) {
                     try {
                        JSONObject jsonObj = new JSONObject(actionParam);
                        channel = JsonParserUtil.getString(StringDecoder.decodeString(new byte[]{-21, -121, -18, -115, -26, -89, -43, -80, -47}, 136), jsonObj);
                     } catch (Exception e) {
                        String ex = "" + e.getMessage();
                        LogUtil.e(StringDecoder.decodeString(new byte[]{}, 192), ex);
                     }
                  }
               }

               UnifiedVivoRewardVideoAdListener listener = this.rewardAdListener;
               if(listener != null) {
                  listener.onAdClick();
               }

               this.performClick(null, new ClickInfo().setAutoDownload(isAutoDL).setRawX(rawX).setRawY(rawY).setX(x).setY(y)
                       .setRequestType(ClickRequestType.CLICK), channel, this.extraParam, this.clickCallback);
            } else if(!com.vivo.advv.TextUtils.isEmpty(action)) {
               eventData.mVB.isAutoDL();
               if(!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                  try {
                     JSONObject jsonObj = new JSONObject(eventData.mVB.getActionParam());
                     channel = JsonParserUtil.getString(StringDecoder.decodeString(new byte[]{}, 233), jsonObj);
                  } catch (Exception e) {
                     String ex = StringDecoder2.decodeString(new byte[]{}, 126) + e.getMessage();
                     LogUtil.e(StringDecoder.decodeString(new byte[]{}, 20), ex);
                  }
               }

               ClickInfo clickInfo = new ClickInfo().setRawX(rawX).setRawY(rawY).setX(x).setY(y).setClickResult(this.lastClickCode)
                       .setSourceAppend(this.sourceAppend).setToken(this.adToken).setScene(1).setRequestType(ClickRequestType.CLICK);
               ReportUtil.reportClick(this.adModel, clickInfo, channel, String.valueOf(SdkInfo.mode), "", -1, this.extraParam);
            }

            // Opens the scene dialog only while adImageView is in state 1. Position 2 maps to
            // bottom, 3 to top, and anything else to center, with a float offset from the JSON.
            // This branch returns right away, skipping the play, mute and close checks below.
            if(StringDecoder2.decodeString(new byte[]{}, 92)
                    .equals(action)) {
               ViewBase imageView = this.adImageView;
               if(imageView != null && imageView.getVisibility() == 1) {
                  float offset = 0.0F;
                  int gravity;
                  if(!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                     gravity = Gravity.CENTER;
                     try {
                        JSONObject jsonObj = new JSONObject(eventData.mVB.getActionParam());
                        int position = JsonParserUtil.getInt(StringDecoder.decodeString(new byte[]{}, 50), jsonObj);
                        if(position != 1) {
                           if(position == 2) {
                              gravity = Gravity.BOTTOM;
                           } else if(position == 3) {
                              gravity = Gravity.TOP;
                           } else {
                              gravity = Gravity.CENTER;
                           }
                        } else {
                           gravity = Gravity.CENTER;
                        }
                        offset = JsonParserUtil.getFloat(StringDecoder.decodeString(new byte[]{}, 197), jsonObj);
                     } catch (Exception e) {
                        String ex = StringDecoder2.decodeString(new byte[]{}, 28) + e.getMessage();
                        LogUtil.e(StringDecoder2.decodeString(new byte[]{}, 251),
                                ex);
                     }
                  } else {
                     gravity = Gravity.CENTER;
                  }
                  new AdSceneDialog(this.appContext).setAd(this.adModel).setSourceAppend(this.sourceAppend).setOnShowListener(this.showListener).setOnDismissListener(this.dismissListener).show(gravity, offset);
               }
               return true;
            }

            // These two actions look up the template's player by name and start or pause it.
            // Nothing happens if the found view is not a VideoPlayerView.
            if(StringDecoder2.decodeString(new byte[]{}, 58)
                    .equals(action)) {
               ViewBase virtualView = eventData.mContainer.getVirtualView();
               if(virtualView != null) {
                  ViewBase target = virtualView.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 120));
                  if(target instanceof VideoPlayerView) {
                     ((VideoPlayerView) target).start();
                  }
               }
            } else if(StringDecoder2.decodeString(new byte[]{}, 215).equals(action)) {
               ViewBase virtualView = eventData.mContainer.getVirtualView();
               if(virtualView != null) {
                  ViewBase target = virtualView.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 242));
                  if(target instanceof VideoPlayerView) {
                     ((VideoPlayerView) target).pause();
                  }
               }
            }

            if(StringDecoder.decodeString(new byte[]{}, 228).equals(action)) {
               // While interactionEnabled is false the mute action is swallowed. stopPlayback sets
               // it back to true.
               if(!this.interactionEnabled) {
                  return true;
               }

               ViewBase virtualView = eventData.mContainer.getVirtualView();
               if(virtualView != null) {
                  ViewBase target = virtualView.findViewBaseByName(StringDecoder.decodeString(new byte[]{}, 202));
                  if(target instanceof VideoPlayerView) {
                     ((VideoPlayerView) target).setMute(this.soundOff ^= true);
                     // soundOff was just flipped and passed to setMute. The switch then shows its
                     // first bitmap while muted and its second otherwise.
                     ViewBase stateTarget = virtualView.findViewBaseByName(StringDecoder.decodeString(new byte[]{}, 210));
                     if(stateTarget instanceof AdStateImageView) {
                        AdStateImageView stateView = (AdStateImageView) stateTarget;
                        if(this.soundOff) {
                           stateView.applyFirstBitmap();
                        } else {
                           stateView.applySecondBitmap();
                        }
                     }
                  }
               }
            } else if(StringDecoder.decodeString(new byte[]{}, 218)
                    .equals(action)) {
               // Both feedback actions report a close click first. They differ only in the code
               // passed to the dialog, 1 here and 0 below.
               ReportUtil.reportCloseClick(this.adModel, this.sourceAppend);
               this.showFeedbackDialog(1);
            } else if(StringDecoder2.decodeString(new byte[]{}, 132)
                    .equals(action)) {
               ReportUtil.reportCloseClick(this.adModel, this.sourceAppend);
               this.showFeedbackDialog(0);
            } else if(StringDecoder.decodeString(new byte[]{}, 192)
                    .equals(action)) {
               VOpenLog.w(StringDecoder.decodeString(new byte[]{}, 157),
                       StringDecoder2.decodeString(new byte[]{}, 143));
               // Goes through handleCloseRequest, so the result depends on the close mode, the
               // reward state and the threshold.
               this.onCloseClick();
            } else if(StringDecoder.decodeString(new byte[]{}, 175).equals(action)) {
               VOpenLog.w(StringDecoder.decodeString(new byte[]{}, 120),
                       StringDecoder2.decodeString(new byte[]{}, 221));
               // Closes or leaves the end page. onEndPageClose decides which from how the end page
               // was opened.
               this.onEndPageClose();
            }

            return true;
         }
      }
      return false;
   }

   @Override
   public void setMediaListener(MediaListener mediaListener) {
      this.mediaListener = mediaListener;
   }

   @Override
   public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener rewardVideoAdListener) {
      this.rewardAdListener = rewardVideoAdListener;
   }

   /**
    * Polls every 100 ms on its own single-thread executor until the player's position passes zero,
    * then fires the stage 0 or stage 1 report and shuts the executor down. stopPlayback also shuts
    * it down if the position never moves.
    */
   private void startProgressTimer() {
      (this.progressExecutor = new ScheduledThreadPoolExecutor(1)).scheduleAtFixedRate(new SafeRunnable() {
         @Override
         public void safelyRun() {
            RewardVideoAdView view = RewardVideoAdView.this;
            VideoPlayerView player = view.videoView;
            // Uses the player's live position, or the last position from onProgress once the
            // player is released.
            if((player == null ? (int) view.currentPosition : player.getCurrentPosition()) > 0) {
               if(RewardVideoAdView.this.playStage == 0) {
                  RewardVideoAdView.this.reportExposure();
               }

               if(RewardVideoAdView.this.playStage == 1) {
                  RewardVideoAdView.this.reportAdShown();
               }

               RewardVideoAdView.this.progressExecutor.shutdown();
            }
         }
      }, 0L, 100L, TimeUnit.MILLISECONDS);
   }

   private void closeDirectly() {
      this.exit(false);
   }

   private void enableClick() {
      this.clickEnabled = true;
   }

   /**
    * Returns true only when this call newly grants the reward and a listener was there to hear it.
    * An earlier grant, or a missing listener, returns false.
    */
   private boolean verifyReward() {
      boolean verified = this.rewardVerified;
      boolean notified = false;
      if(!verified) {
         this.rewardVerified = true;
         UnifiedVivoRewardVideoAdListener listener = this.rewardAdListener;
         if(listener != null) {
            listener.onRewardVerify();
            notified = true;
         }
         this.hideCountdown();
      }
      return notified;
   }

   /**
    * True while the countdown tip text is in state 1, or while the end component's first view is
    * visible.
    */
   private boolean isEndPageVisible() {
      ViewBase tip = this.tipTextView;
      if(tip != null && tip.getVisibility() == 1) {
         return true;
      }
      if(this.countdownController.isFirstViewVisible()) {
         return true;
      }
      return false;
   }

   /**
    * In the alternate mode (bit 3 of the material flags) a verified user exits, and anyone else
    * gets the paused popup. Otherwise a verified user, or one before the threshold without an
    * error, ends playback through handleAdCompletion. The popup appears only after the threshold
    * or a video error while the reward is still pending.
    */
   private void handleCloseRequest() {
      if(this.altCloseMode) {
         if(this.rewardVerified) {
            this.closeDirectly();
         } else {
            VideoPlayerView player = this.videoView;
            if(player != null) {
               player.pause();
            }
            this.showPopup();
         }
      } else {
         if(this.rewardVerified) {
            this.stopPlayback();
            this.handleAdCompletion(this.adModel);
            return;
         }
         if(this.thresholdReached || this.videoFailed) {
            VideoPlayerView player = this.videoView;
            if(player != null) {
               player.pause();
            }
            this.showPopup();
            return;
         }
         this.stopPlayback();
         this.handleAdCompletion(this.adModel);
      }
   }

   private void reportExposure() {
      AdMaterialInfo materialInfo = this.adModel.getMaterialInfo();
      // The exposure-start report always goes out first. A non-zero exposure delay then defers the
      // real exposure report through AdTimerManager, and zero reports it at once.
      ReportUtil.reportExposureStart(this.adModel, this.sourceAppend, this.adToken, String.valueOf(SdkInfo.mode), 1, this.extraParam);
      if(materialInfo != null && materialInfo.getExposureDelay() != 0) {
         long delay = materialInfo.getExposureDelay();
         long scheduledDelay;
         // The scheduled delay is the configured delay minus 100, floored at zero. Example: 1000
         // gives 900, and 80 gives 0.
         if(delay == 0L || (scheduledDelay = delay - 100L) <= 0L) {
            scheduledDelay = 0L;
         }
         this.startTime = System.currentTimeMillis();
         this.setTag(538120228, Long.valueOf(this.startTime));
         this.adModel.setExposureTime(this.startTime);
         this.adModel.setShowTime(this.startTime);
         PopupController<AdItem> popupController = this.popupController;
         // A countdown popup gets the same start time, so its timing follows the exposure time.
         if(popupController instanceof CountdownPopupDialog) {
            ((CountdownPopupDialog) popupController).setStartTime(this.startTime);
         }

         // Scheduled under startTime. exit and onDestroy cancel it with the same key, and click
         // reports mark it clicked.
         AdTimerManager.getInstance().schedule(this.startTime, new SafeRunnable() {
            @Override
            public void safelyRun() {
               RewardVideoAdView view = RewardVideoAdView.this;
               ReportUtil.reportExposure(view.adModel, view.sourceAppend, view.adToken, String.valueOf(SdkInfo.mode), 1, RewardVideoAdView.this.extraParam, -1);
               int[] loc = ViewLocationUtil.getLocation(RewardVideoAdView.this);
               RewardVideoAdView adView = RewardVideoAdView.this;
               EventReporter.reportWithLocation(adView.adModel, ReportEventType.EXPOSURE, loc[0], loc[1], loc[2], loc[3], adView.sourceAppend);
            }
         }, scheduledDelay, this.adModel);
      } else {
         ReportUtil.reportExposure(this.adModel, this.sourceAppend, this.adToken, String.valueOf(SdkInfo.mode), 1, this.extraParam, -1);
         int[] loc = ViewLocationUtil.getLocation(this);
         EventReporter.reportWithLocation(this.adModel, ReportEventType.EXPOSURE, loc[0], loc[1], loc[2], loc[3], this.sourceAppend);
      }
   }

   /**
    * Completion always grants the reward if it was still pending, then reports completion with the
    * live position and duration, or the cached ones once the player is gone.
    */
   public void onVideoComplete() {
      if(!this.rewardVerified) {
         this.rewardVerified = true;
         UnifiedVivoRewardVideoAdListener listener = this.rewardAdListener;
         if(listener != null) {
            listener.onRewardVerify();
         }
         this.hideCountdown();
      }

      MediaListener listener = this.mediaListener;
      if(listener != null) {
         listener.onVideoCompletion();
      }

      VideoPlayerView player = this.videoView;
      int position = player == null ? (int) this.currentPosition : player.getCurrentPosition();
      int duration = player == null ? (int) this.videoDuration : player.getDuration();
      ReportUtil.reportVideoComplete(this.adModel, position, duration, 1, this.sourceAppend, this.adToken);
      // The VIDEO_COMPLETE event goes out only once, while the ReportUtil completion report goes
      // out on every call.
      if(!this.completionReported) {
         this.completionReported = true;
         EventReporter.report(this.adModel, ReportEventType.VIDEO_COMPLETE, this.sourceAppend);
      }

      // Playback is stopped before the completion path, because handleAdCompletion releases the
      // player and may jump or exit.
      this.stopPlayback();
      this.handleAdCompletion(this.adModel);
   }

   public void hideTip() {
      AdTipView tipView = this.tipView;
      if(tipView != null) {
         tipView.hide();
      }
   }

   public void onCloseClick() {
      this.handleCloseRequest();
   }

   public void onDialogDismissed() {
      // Clears dialogShowing before resuming, because onResume does nothing while a dialog is
      // showing.
      this.dialogShowing = false;
      this.onResume();
   }

   public void closeAd() {
      this.closeDirectly();
   }

   public void onDialogShown() {
      // Set before pausing, so that a lifecycle onResume arriving while the dialog is up leaves
      // playback paused.
      this.dialogShowing = true;
      this.onPause();
   }

   public void onEndPageClose() {
      try {
         // An end page opened by a click on a native ad is dismissed back into playback:
         // interaction and video resume, the overlay returns and the component's first view hides.
         // An end page reached through completion, or on a non-native ad, exits with the skip
         // report instead.
         if(!this.endPageFromCompletion && this.isNativeAd) {
            InteractionView interaction = this.interactionView;
            if(interaction != null) {
               interaction.resume();
            }
            VideoPlayerView player = this.videoView;
            if(player != null) {
               player.resume();
            }
            this.showOverlay();
            this.countdownController.hideFirstView();
         } else {
            InteractionView interaction = this.interactionView;
            if(interaction != null) {
               interaction.stop();
            }
            this.exit(true);
            ReportUtil.reportEndPageClose(this.adModel, this.sourceAppend);
         }
      } catch (Exception e) {
         String ex = StringDecoder2.decodeString(new byte[]{}, 174) + e.getMessage();
         LogUtil.e(StringDecoder.decodeString(new byte[]{}, 193), ex);
      }
   }

   public void hideOverlay() {
      ViewBase overlay = this.overlayView;
      if(overlay != null) {
         overlay.setVisibility(2);
      }
   }

   public void stopPlayback() {
      // Re-enables the mute action, hides the tip, stops the player and shuts the polling executor
      // down. Shutdown failures are ignored, and the method may be called repeatedly.
      this.interactionEnabled = true;
      this.hideTip();
      VideoPlayerView player = this.videoView;
      if(player != null) {
         player.stop();
      }
      try {
         ScheduledExecutorService executor = this.progressExecutor;
         if(executor != null) {
            executor.shutdown();
         }
      } catch (Exception e) {}
   }

   /**
    * Clears videoView after stopping. From then on position and duration reads fall back to
    * currentPosition and videoDuration, and player calls are skipped.
    */
   public void releaseVideoView() {
      VideoPlayerView player = this.videoView;
      if(player != null) {
         player.stop();
         player.setVisibility(2);
         this.videoView = null;
      }
   }

   private void computeCountdownSeconds() {
      VideoPlayerView player = this.videoView;
      if(player != null) {
         // Caps the countdown at the video length. Example: a 15000 ms video with rewardSeconds 30
         // counts down from 15, and a 45000 ms video counts down from 30.
         this.countdownSeconds = Math.min(player.getDuration() / 1000, this.rewardSeconds);
      }
   }

   @Override
   public void onDestroy() {
      // Reports the interaction view's rotation, or zeros when there is none, before stopping
      // playback, cancelling the timer task keyed by startTime, destroying the end component and
      // releasing the template holder.
      InteractionView interaction = this.interactionView;
      double rotateX;
      double rotateY;
      double rotateZ;
      if(interaction != null) {
         rotateX = interaction.getRotateX();
         rotateY = this.interactionView.getRotateY();
         rotateZ = this.interactionView.getRotateZ();
      } else {
         rotateX = 0.0;
         rotateY = 0.0;
         rotateZ = 0.0;
      }
      ReportUtil.reportInteraction(this.adModel, this.sourceAppend, rotateX, rotateY, rotateZ);
      this.stopPlayback();
      AdTimerManager.getInstance().cancel(this.startTime);
      this.countdownController.destroy();
      AdViewHolder holder = this.adContainer;
      if(holder != null) {
         holder.release();
      }
   }

   @Override
   public void onBackPressed() {
      // Back does not close the ad. It only shows the close tip, and shows nothing once the video
      // has finished.
      this.showCloseTip();
   }

   @Override
   public void onPause() {
      // Pauses both the main player and the end component, and mutes the component.
      VideoPlayerView player = this.videoView;
      if(player != null) {
         player.pause();
      }
      this.countdownController.pauseComponent();
      this.countdownController.setComponentMuted(true);
   }

   @Override
   public void onResume() {
      // Skipped while a dialog is up or after a video error. A pending rebuild stops the player
      // and seeks to the saved position. Then either the end component restarts with the current
      // mute state, when it has a video, or the main player resumes.
      if(!this.dialogShowing && !this.videoFailed) {
         VideoPlayerView player = this.videoView;
         if(this.pendingResume && player != null) {
            this.pendingResume = false;
            player.stop();
            player.seekTo(this.lastPosition);
         }

         if(!this.countdownController.hasVideo()) {
            if(player != null) {
               player.resume();
            }
         } else {
            this.countdownController.startComponent();
            this.countdownController.setComponentMuted(this.soundOff);
         }
      }
   }

   private void showEndPage(boolean fromCompletion, int triggerSource) {
      try {
         this.endPageFromCompletion = fromCompletion;
         // Only a click-triggered end page pauses the player. After completion the player has
         // already been stopped.
         if(!fromCompletion) {
            VideoPlayerView player = this.videoView;
            if(player != null) {
               player.pause();
            }
         }

         InteractionView interaction = this.interactionView;
         if(interaction != null) {
            interaction.pause();
         }

         AdElementBinder binder = this.countdownController;
         if(binder != null) {
            // With a delay, the component is shown at once only if it loaded without failure;
            // otherwise its play view is shown first. The full component is then posted after the
            // delay. Example: a delay of 3 posts it after 3000 ms.
            if(this.endCardDelaySeconds > 0L) {
               if(!this.endPageLoadFailed && this.endPageLoaded) {
                  binder.showComponent();
               } else {
                  binder.showPlayView();
               }

               this.hideOverlay();
               this.countdownController.showBackground();
               this.countdownController.setTriggerSource(triggerSource);
               this.mainHandler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     RewardVideoAdView.this.countdownController.showComponent();
                  }
               }, this.endCardDelaySeconds * 1000L);
            } else {
               this.hideOverlay();
               this.countdownController.showBackground();
               this.countdownController.setTriggerSource(triggerSource);
               this.countdownController.showComponent();
            }
         }
      } catch (Exception e) {
         String retVal = StringDecoder.decodeString(new byte[]{}, 253) + e.getMessage();
         LogUtil.e(StringDecoder2.decodeString(new byte[]{}, 146), retVal);
      }
   }

   private void jumpToAd(boolean isCompletion, int triggerSource) {
      String jumpType = StringDecoder.decodeString(new byte[]{}, 225);
      // autoJump is true only for a jump that does not come from completion, after a video error
      // or after completion was already reported. The reason string switches to the second
      // constant when completion was reported without an error.
      boolean autoJump = !isCompletion && (this.videoFailed || this.completionReported);
      String jumpReason = this.completionReported && !this.videoFailed ? StringDecoder2.decodeString(new byte[]{}, 186) : jumpType;
      VideoPlayerView player = this.videoView;
      // The play time comes from the live player, or from the cached position once it is released.
      int playTime = player == null ? (int) this.currentPosition : player.getCurrentPosition();
      AdJumpUtil.jumpWithTrigger(this.appContext, this.adModel, false, false, this.backUrlInfo, this.sourceAppend, -1, 1, this.sourceType, autoJump, jumpReason, playTime, isCompletion, triggerSource);
   }

   public void exit(boolean isSkip) {
      // Every exit notifies onAdClose. isSkip chooses between the plain close report with code 7
      // and the detailed report with code 16 plus a reason string, then the timer task is
      // cancelled, playback stops and the host Activity finishes.
      UnifiedVivoRewardVideoAdListener listener = this.rewardAdListener;
      if(listener != null) {
         listener.onAdClose();
      }

      VideoPlayerView player = this.videoView;
      int playTime;
      if(player == null) {
         playTime = 0;
      } else {
         playTime = player.getCurrentPosition();
      }
      if(!isSkip) {
         ReportUtil.reportAdClose(this.adModel, this.sourceAppend, this.adToken, 1, playTime, 7);
      } else {
         String closeReason = StringDecoder2.decodeString(new byte[]{}, 37);
         String reason = this.completionReported && !this.videoFailed ? StringDecoder.decodeString(new byte[]{}, 227) : closeReason;
         ReportUtil.reportAdCloseDetail(this.adModel, this.sourceAppend, this.adToken, -1, playTime, 16, reason, -1, null);
      }

      AdTimerManager.getInstance().cancel(this.startTime);
      this.stopPlayback();
      Context context = this.getContext();
      if(context instanceof Activity) {
         ((Activity) context).finish();
      }
   }

   private void bindHeader(ViewBase viewBase, AdItem adData, Context context) {
      // Header children are looked up only inside the header bar. Without one, the title, icon and
      // ad image fields stay unset, and the title and icon setters do nothing.
      ViewBase headerBar = viewBase.findViewBaseByName(StringDecoder.decodeString(new byte[]{}, 154));
      if(headerBar != null) {
         ViewBase titleView = headerBar.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 33));
         if(titleView instanceof NativeText) {
            this.titleView = (NativeText) titleView;
         }

         ViewBase iconView = headerBar.findViewBaseByName(StringDecoder.decodeString(new byte[]{}, 98));
         if(iconView instanceof NativeImage) {
            this.iconView = (NativeImage) iconView;
         }
      }

      String title = adData.getTitle();
      String subTitle = adData.getDescription();
      if(subTitle == null) {
         subTitle = "";
      }

      Bitmap iconBitmap = DiskCache.getInstance().decodeBitmap(adData.getIconUrl());
      // Without a cached icon, a shortened title is put in front of the description. Titles with
      // Chinese text keep 4 characters and others keep 8. Example: an 11-character Latin title
      // keeps its first 8.
      if(iconBitmap == null && !TextUtils.isEmpty(title)) {
         if(StringUtil.containsChinese(title)) {
            if(title.length() > 4) {
               title = title.substring(0, 4);
            }
         } else if(title.length() > 8) {
            title = title.substring(0, 8);
         }
         subTitle = title + subTitle;
      }

      this.setTitleAndIcon(subTitle, iconBitmap);
      ViewBase adImageView = null;
      if(headerBar != null) {
         adImageView = headerBar.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 76));
      }

      if(adImageView instanceof NativeImage) {
         NativeImage image = (NativeImage) adImageView;
         this.adImageView = image;
         // The default drawable is loaded only when the template left the image source empty.
         if(com.vivo.advv.TextUtils.isEmpty(image.getSrc())) {
            image.setImageDrawable(ImageUtils.loadDrawable(context,
                    StringDecoder.decodeString(new byte[]{}, 14)), true);
         }
      }

      // The end component gets the same combined text and icon bitmap as the header, which may be
      // null.
      this.countdownController.setDescAndImage(subTitle, iconBitmap);
   }

   @Override
   public void setAdData(AdItem adData, BackUrlInfo backUrlInfo, String sourceAppend, int sourceType, int clickCode) {
      // Caches the ad, chooses the popup type, reads the playback limits from the material info,
      // and then binds the template. The limits must be set before bindAdView and prepareVideo,
      // which read soundOff, showProgressBar and playStage.
      this.adModel = adData;
      this.backUrlInfo = backUrlInfo;
      this.sourceAppend = sourceAppend;
      this.adToken = adData.getToken();
      this.sourceType = sourceType;
      this.isNativeAd = AdCheckUtil.isNativeAd(adData);
      if(adData != null) {
         if(adData.getMaterialInfo() != null && this.appContext != null) {
            // Popup mode 1 with a style other than 1 uses the countdown popup, built with the
            // material's countdown value. Every other case rebuilds the plain popup.
            if(adData.getMaterialInfo().getPopupMode() == 1 && adData.getMaterialInfo().getPopupStyle() != 1) {
               this.popupController = new CountdownPopupDialog(this.appContext, adData.getMaterialInfo().getPopupCountdown());
            } else {
               this.popupController = new PopupDialog(this.appContext);
            }

            this.soundOff = adData.getMaterialInfo().isMuted();
         }

         PopupController<AdItem> popupController = this.popupController;
         if(popupController != null) {
            popupController.setAd(adData);
         }
      }

      // Clicks stay disabled from binding until the player reports prepared or an error.
      this.disableClick();
      AdMaterialInfo materialInfo = adData.getMaterialInfo();
      if(materialInfo != null) {
         // The alternate close mode is bit 3 of the material flags. The material values below
         // replace the constructor defaults, and soundOff is read again here from the same
         // material info.
         this.altCloseMode = AdJumpUtil.getBit(materialInfo.getFlags(), 3) == 1;
         this.thresholdPercent = materialInfo.getThresholdPercent();
         this.progressInterval = materialInfo.getCheckInterval();
         materialInfo.getWaitSeconds();
         this.rewardSeconds = materialInfo.getRewardSeconds();
         this.endCardDelaySeconds = materialInfo.getEndCardDelay();
         this.showProgressBar = materialInfo.isShowProgressBar();
         this.playStage = materialInfo.getShowStage();
         this.soundOff = materialInfo.isMuted();
      }

      // The end component gets its ad data before bindAdView, because bindAdView calls its
      // bindViews, bindViewData and reportExposure.
      this.countdownController.setAdData(adData, sourceAppend, backUrlInfo, sourceType, clickCode);
      this.bindAdView(adData, null, this.appContext);
      this.countdownController.setNativeAd(this.isNativeAd);
      this.countdownController.setFullScreen(this.fullScreen);
      this.countdownController.setComponentMuted(this.soundOff);
      VideoPlayerView player = this.videoView;
      if(player != null) {
         player.setMute(this.soundOff);
      }

      this.countdownController.setComponentListener(new VideoActionListener() {
         private boolean reported = false;

         @Override
         public void onLoadFailed(String message) {
            // A full-screen end page only clears endPageReady on failure. Otherwise the failure is
            // remembered for showEndPage, and the event is reported once per listener.
            if(RewardVideoAdView.this.fullScreen) {
               RewardVideoAdView.this.endPageReady = false;
            } else {
               RewardVideoAdView.this.endPageLoadFailed = true;
               if(!this.reported) {
                  ReportUtil.reportEvent(RewardVideoAdView.this.adModel, StringDecoder.decodeString(new byte[]{}, 232), sourceAppend, "");
                  this.reported = true;
               }
            }
         }

         @Override
         public void onLoadSuccess() {
            RewardVideoAdView.this.endPageReady = true;
            RewardVideoAdView.this.endPageLoaded = true;
         }

         @Override
         public void onClick(int code, boolean isAuto, ClickRequestType clickRequestType) {
            // Only full-screen end pages report their clicks here, with placeholder coordinates of
            // -999 and trigger source 6.
            if(RewardVideoAdView.this.fullScreen) {
               ClickInfo clickInfo = new ClickInfo().setRawX(-999).setRawY(-999).setX(-999).setY(-999)
                       .setOffsetX(0.0D).setOffsetY(0.0D).setTriggerSource(6).setClickArea(1).setRequestType(clickRequestType);
               RewardVideoAdView.this.reportJumpClick(clickInfo, false, "", -1);
               UnifiedVivoRewardVideoAdListener listener = RewardVideoAdView.this.rewardAdListener;
               if(listener != null) {
                  listener.onAdClick();
               }
            }
         }

         @Override
         public void onClose() {}
      });
      this.countdownController.bindComponent();
   }

   /**
    * Does nothing once the host Activity is finishing, or when the context is not an Activity. The
    * last touch coordinates replace the ClickInfo's raw position, and the jump is reported with
    * code -2.
    */
   private void openClick(ClickInfo clickInfo) {
      Context context = this.getContext();
      if(context instanceof Activity && !((Activity) context).isFinishing()) {
         // Jump mode 2 marks the click as a direct jump for the handler.
         boolean directJump = clickInfo.jumpMode == 2;
         clickInfo.setSourceAppend(this.sourceAppend).setToken(this.adToken).setBackUrlInfo(this.backUrlInfo).setScene(1).setSourceType(this.sourceType)
                 .setRawX(this.lastTouchX).setRawY(this.lastTouchY).setOffsetY(0.0D).setOffsetX(0.0D).setDirectJump(directJump);
         AdClickHandler.dispatchClick(context, this.adModel, clickInfo);
         this.reportJumpClick(clickInfo, false, StringDecoder2.decodeString(new byte[]{}, 140), -2);
      }
   }

   private void bindAdView(AdItem adData, AdParams adParams, Context context) {
      // The ad parameters can override sourceAppend. setAdData passes null, so its value stays in
      // that case.
      if(adParams != null) {
         this.sourceAppend = adParams.getSourceAppend();
      }

      if(adParams != null) {
         adParams.getVideoPolicy();
      }

      // Binding needs the holder's view to be a template container. Otherwise nothing is bound,
      // and the view is neither added nor played.
      View adView = this.adContainer.getView();
      if(adView instanceof IContainer) {
         ViewBase virtualView = ((IContainer) adView).getVirtualView();
         if(virtualView != null) {
            ViewBase overlay = virtualView.findViewBaseByName(StringDecoder.decodeString(new byte[]{},
                    68));
            this.overlayView = overlay;
            if(overlay != null) {
               overlay.setVisibility(1);
            }

            this.countdownController.bindViews(this, virtualView);
            ViewBase playerView = virtualView.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 69));
            if(playerView instanceof VideoPlayerView) {
               VideoPlayerView player = (VideoPlayerView) playerView;
               this.videoView = player;
               // The player is configured for autoplay with the ad's size, cover and title. The
               // progress bar is hidden when the material info disables it.
               player.setAutoPlay(true);
               AdVideoInfo videoInfo = adData.getVideo();
               if(videoInfo != null) {
                  player.setVideoWidth(videoInfo.getWidth());
                  player.setVideoHeight(videoInfo.getHeight());
               }

               player.setCoverUrl(adData.getCoverUrl());
               player.setVideoTitle(adData.getVideoTitle());
               if(!this.showProgressBar) {
                  player.setShowProgress(false);
               }

               player.setShowLoading(true);
               player.setMute(this.soundOff);
            }

            // The mute switch is used only for ads whose type is 4, and is hidden otherwise. When
            // either template source is empty, both sources fall back to built-in pair values.
            int showMuteSwitch = AdTypeUtil.getType(adData) == 4 ? 1 : 0;
            ViewBase stateView = virtualView.findViewBaseByName(StringDecoder.decodeString(new byte[]{}, 128));
            if(stateView instanceof AdStateImageView) {
               AdStateImageView switchView = this.imageSwitchView = (AdStateImageView) stateView;
               if(showMuteSwitch != 0) {
                  String mutedSrc = switchView.getSrcFirst();
                  String unmutedSrc = this.imageSwitchView.getSrcSecond();
                  if(com.vivo.advv.TextUtils.isEmpty(mutedSrc) || com.vivo.advv.TextUtils.isEmpty(unmutedSrc)) {
                     mutedSrc = StringDecoder2.decodeString(new byte[]{}, 166);
                     unmutedSrc = StringDecoder2.decodeString(new byte[]{}, 181);
                  }

                  Bitmap mutedBitmap = ImageUtils.loadBitmap(context, mutedSrc);
                  Bitmap unmutedBitmap = ImageUtils.loadBitmap(context, unmutedSrc);
                  // The switch gets new bitmaps only if both loaded. Either way it then shows the
                  // first bitmap when muted and the second when not.
                  if(mutedBitmap != null && unmutedBitmap != null) {
                     this.imageSwitchView.setBitmaps(new Bitmap[]{mutedBitmap, unmutedBitmap});
                  }

                  if(this.soundOff) {
                     this.imageSwitchView.applyFirstBitmap();
                  } else {
                     this.imageSwitchView.applySecondBitmap();
                  }
               } else {
                  stateView.setVisibility(2);
               }
            }

            this.bindHeader(virtualView, adData, context);
            this.bindCountdownViews(virtualView);
            this.bindAppInfo(virtualView, adData);
            this.bindRatingViews(virtualView, adData, context);
            this.countdownController.bindViewData(context);
            ViewBase endCard = virtualView.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 58));
            if(endCard instanceof AdTextView) {
               (this.endCardView = (AdTextView) endCard).bindAd(adData);
            }

            // The end component reports its exposure during binding, before the main video starts.
            this.countdownController.reportExposure();
            ViewBase interaction = virtualView.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 170));
            if(interaction instanceof InteractionView) {
               // The interaction view's type string becomes extraParam, sent with every later
               // click and show report. This view becomes its click callback.
               this.extraParam = (this.interactionView = (InteractionView) interaction).getInteractionType();
               this.interactionView.setClickCallback(this);
               ViewBase interactionArea = virtualView.findViewBaseByName(StringDecoder.decodeString(new byte[]{}, 32));
               this.interactionView.bindAd(this.adModel, interactionArea);
            }
         }

         AdViewHolder holder = this.adContainer;
         if(holder != null) {
            VafContext vafContext = holder.getVafContext();
            if(vafContext != null) {
               // Registers for event type 0 and adds the template view only when the holder has a
               // VafContext. The video is prepared only then too.
               vafContext.getEventManager().register(0, this);
               this.addView(adView);
               this.prepareVideo(adData);
            }
         }
      }
   }

   public void onPopupDownloadClick(int x, int y, int code, AdItem adData, ClickRequestType clickRequestType) {
      // Only code 505 goes through the handler with clickCallback and grants the reward. Any other
      // code opens the click without the reward. onAdClick is notified in both cases.
      boolean isAutoDL = AdFlagUtil.isAutoDownload(adData);
      if(code == 505) {
         this.dispatchClick(new ClickInfo().setAutoDownload(isAutoDL).setTriggerSource(4).setClickScene(1).setClickArea(1).setX(x).setY(y).setRequestType(clickRequestType), false, code, this.clickCallback);
         this.verifyReward();
      } else {
         this.openClick(new ClickInfo().setAutoDownload(isAutoDL).setTriggerSource(4).setClickScene(1).setClickArea(1).setX(x).setY(y).setRequestType(clickRequestType));
      }

      UnifiedVivoRewardVideoAdListener listener = this.rewardAdListener;
      if(listener != null) {
         listener.onAdClick();
      }
   }

   private void handleAdCompletion(AdItem adData) {
      // Stops interaction and marks the video finished. Without an auto-jump URL, native ads show
      // the end page, direct-jump ads jump and exit, and other ads hide the overlay and show the
      // end background. With the URL, the app jumps there and exits without the skip report.
      InteractionView interaction = this.interactionView;
      if(interaction != null) {
         interaction.stop();
      }

      this.videoFinished = true;
      if(TextUtils.isEmpty(adData.getAutoJumpUrl())) {
         this.releaseVideoView();
         if(this.isNativeAd) {
            this.showEndPage(true, 2);
         } else if(adData.isDirectJump()) {
            this.jumpToAd(true, 2);
            this.exit(true);
         } else {
            ViewBase overlay = this.overlayView;
            if(overlay != null) {
               overlay.setVisibility(2);
            }
            this.countdownController.showBackground();
            ReportUtil.reportEvent(adData, StringDecoder2.decodeString(new byte[]{}, 87), this.sourceAppend, "");
         }
      } else {
         this.releaseVideoView();
         AdJumpUtil.jump(this.getContext(), adData, false, false, this.backUrlInfo, this.sourceAppend, -1, 1, this.sourceType, false, "", -1, false);
         this.closeDirectly();
      }
   }

   private void bindCountdownViews(ViewBase viewBase) {
      // All three countdown views start hidden. The tip gets a default text only when the template
      // left it empty.
      ViewBase tipView = viewBase.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 74));
      if(tipView instanceof NativeText) {
         tipView.setVisibility(2);
         if(com.vivo.advv.TextUtils.isEmpty((this.tipTextView = (NativeText) tipView).getText())) {
            this.tipTextView.setText(StringDecoder.decodeString(new byte[]{}, 158));
         }
      }

      ViewBase lineView = viewBase.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 25));
      if(lineView instanceof NativeLine) {
         lineView.setVisibility(2);
         this.dividerLine = (NativeLine) lineView;
      }

      ViewBase timerView = viewBase.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 192));
      if(timerView instanceof NativeText) {
         timerView.setVisibility(2);
         this.countdownTextView = (NativeText) timerView;
      }
   }

   public void setTitleAndIcon(String title, Bitmap iconBitmap) {
      // A missing bitmap hides the icon view instead of clearing it. An empty title leaves the
      // template's text as it is.
      if(iconBitmap != null) {
         ImageBase icon = this.iconView;
         if(icon != null) {
            icon.setBitmap(iconBitmap);
         }
      } else {
         ViewBase icon = this.iconView;
         if(icon != null) {
            icon.setVisibility(2);
         }
      }

      if(this.titleView != null && !TextUtils.isEmpty(title)) {
         this.titleView.setText(title);
      }
   }

   private void bindRatingViews(ViewBase viewBase, AdItem adData, Context context) {
      AdAppInfo appInfo = adData.getAppInfo();
      ViewBase ratingView = viewBase.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 150));
      ViewBase ratingText = viewBase.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 70));
      ViewBase gradeText = viewBase.findViewBaseByName(StringDecoder.decodeString(new byte[]{}, 143));
      ViewBase scoreText = viewBase.findViewBaseByName(StringDecoder.decodeString(new byte[]{},
              75));
      ViewBase levelIcon = viewBase.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 2));
      if(appInfo != null) {
         // Example scores: 3.2 becomes 4.0, 4.6 stays 4.6, and 6.0 gives a rating of 5.0. The
         // rating view and the grade text both use this value.
         float ratingValue = 5.0F;
         float score = 4.0F;
         if(appInfo != null) {
            float appScore = appInfo.getScore();
            if(!(appScore < 4.0F)) {
               score = appScore;
            }

            if(!(score > 5.0F)) {
               ratingValue = score;
            }
         } else {
            ratingValue = 4.0F;
         }

         if(ratingView instanceof RatingView) {
            ((RatingView) ratingView).setRating(ratingValue);
         }

         if(ratingText instanceof NativeText) {
            NativeText gradeInfo = (NativeText) ratingText;
            if(com.vivo.advv.TextUtils.isEmpty(gradeInfo.getText())) {
               gradeInfo.setText(String.valueOf(ratingValue));
            }
         }

         if(scoreText instanceof NativeText) {
            NativeText scoreInfo = (NativeText) scoreText;
            if(com.vivo.advv.TextUtils.isEmpty(scoreInfo.getText())) {
               // The download count is shown, followed by a suffix, only when the template text is
               // empty and the count is non-empty.
               String levelInfo = appInfo.getDownloadCount();
               if(!com.vivo.advv.TextUtils.isEmpty(levelInfo)) {
                  scoreInfo.setText(levelInfo + StringDecoder2.decodeString(new byte[]{}, 217));
               }
            }
         }

         if(levelIcon instanceof NativeImage) {
            NativeImage levelIconView = (NativeImage) levelIcon;
            if(com.vivo.advv.TextUtils.isEmpty(levelIconView.getSrc())) {
               levelIconView.setImageDrawable(ImageUtils.loadDrawable(context,
                       StringDecoder.decodeString(new byte[]{}, 211)), true);
            }
         }
      } else {
         // Without app info, every rating element found is hidden, including the grade view that
         // is not otherwise filled.
         if(ratingView != null) {
            ratingView.setVisibility(2);
         }

         if(ratingText != null) {
            ratingText.setVisibility(2);
         }

         if(gradeText != null) {
            gradeText.setVisibility(2);
         }

         if(scoreText != null) {
            scoreText.setVisibility(2);
         }

         if(levelIcon != null) {
            levelIcon.setVisibility(2);
         }
      }
   }

   private void prepareVideo(AdItem adData) {
      AdVideoInfo videoInfo = adData.getVideo();
      // videoUrl is reset first, so an ad without video info leaves it empty. The player is
      // prepared and started only with a URL and a bound player, using videoCallback.
      this.videoUrl = "";
      if(videoInfo != null) {
         String url = this.videoUrl = videoInfo.getVideoUrl();
         VideoPlayerView player = this.videoView;
         if(!TextUtils.isEmpty(url) && player != null) {
            player.setVideoWidth(videoInfo.getWidth());
            player.setVideoHeight(videoInfo.getHeight());
            player.setCoverUrl(adData.getCoverUrl());
            player.setVideoTitle(adData.getVideoTitle());
            player.setMute(this.soundOff);
            player.setMediaCallback(this.videoCallback);
            player.prepare();
            player.start();
         }
      }

      // Only style 9 with a video URL keeps the configured playStage; anything else falls back to
      // stage 0.
      if(adData.getAdStyle() != 9 || TextUtils.isEmpty(this.videoUrl)) {
         this.playStage = 0;
      }
   }

   private void bindAppInfo(ViewBase viewBase, AdItem adData) {
      ViewBase nameText = viewBase.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 3));
      ViewBase versionText = viewBase.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 37));
      ViewBase sizeText = viewBase.findViewBaseByName(StringDecoder2.decodeString(new byte[]{}, 16));
      ViewBase privacyText = viewBase.findViewBaseByName(StringDecoder.decodeString(new byte[]{}, 101));
      ViewBase permissionText = viewBase.findViewBaseByName(StringDecoder.decodeString(new byte[]{}, 74));
      ViewBase developerText = viewBase.findViewBaseByName(StringDecoder.decodeString(new byte[]{}, 42));
      // Ads that fail the validity check have every app-info element hidden. Otherwise each empty
      // template text gets the matching app-info value or a fixed label.
      if(!AdDataUtil.isValid(adData)) {
         if(nameText != null) {
            nameText.setVisibility(2);
         }

         if(versionText != null) {
            versionText.setVisibility(2);
         }

         if(sizeText != null) {
            sizeText.setVisibility(2);
         }

         if(privacyText != null) {
            privacyText.setVisibility(2);
         }

         if(permissionText != null) {
            permissionText.setVisibility(2);
         }

         if(developerText != null) {
            developerText.setVisibility(2);
         }
      } else {
         AdAppInfo appInfo = adData.getAppInfo();
         if(nameText instanceof NativeText) {
            NativeText info = (NativeText) nameText;
            if(com.vivo.advv.TextUtils.isEmpty(info.getText())) {
               info.setText(appInfo.getAppName());
            }
         }

         if(versionText instanceof NativeText) {
            NativeText info = (NativeText) versionText;
            if(com.vivo.advv.TextUtils.isEmpty(info.getText())) {
               info.setText(StringDecoder.decodeString(new byte[]{}, 238) + appInfo.getVersionName());
            }
         }

         if(sizeText instanceof NativeText) {
            NativeText info = (NativeText) sizeText;
            if(com.vivo.advv.TextUtils.isEmpty(info.getText())) {
               // The size is shown divided by 1024 with integer division, then a suffix. Example:
               // 5242880 shows 5120.
               info.setText(appInfo.getSize() / 1024L + StringDecoder.decodeString(new byte[]{}, 42));
            }
         }

         if(privacyText instanceof NativeText) {
            NativeText info = (NativeText) privacyText;
            if(com.vivo.advv.TextUtils.isEmpty(info.getText())) {
               info.setText(StringDecoder2.decodeString(new byte[]{}, 238));
            }
         }

         if(permissionText instanceof NativeText) {
            NativeText info = (NativeText) permissionText;
            if(com.vivo.advv.TextUtils.isEmpty(info.getText())) {
               info.setText(StringDecoder2.decodeString(new byte[]{}, 196));
            }
         }

         if(developerText instanceof NativeText) {
            NativeText info = (NativeText) developerText;
            if(com.vivo.advv.TextUtils.isEmpty(info.getText())) {
               info.setText(appInfo.getDeveloper());
            }
         }
      }
   }

   private void showFeedbackDialog(int clickCode) {
      // A new feedback dialog is built on each call and routed to the same show and dismiss
      // handlers, so opening it pauses playback and closing it resumes.
      if(this.adModel == null) {
         return;
      }
      AdFeedbackDialog dialog = this.feedbackDialog = new AdFeedbackDialog(this.getContext(), this.adModel, this.sourceAppend);
      AdFeedbackDialog.DialogListener listener = this.feedbackListener;
      if(listener != null) {
         dialog.setDialogListener(listener);
      }

      Dialog shownDialog = this.feedbackDialog;
      if(shownDialog != null && !shownDialog.isShowing()) {
         this.feedbackDialog.show(clickCode);
      }
   }

   private void dispatchClick(ClickInfo clickInfo, boolean isAuto, int code, AdClickHandler.AdClickCallback callback) {
      // Skipped when the host is not an Activity or is finishing. Otherwise the click is handed to
      // AdClickHandler with the callback, then reported as a jump with the given code.
      Context context = this.getContext();
      if(context instanceof Activity && !((Activity) context).isFinishing()) {
         boolean directJump = clickInfo.jumpMode == 2;
         clickInfo.setSourceAppend(this.sourceAppend).setToken(this.adToken).setBackUrlInfo(this.backUrlInfo).setScene(1).setSourceType(this.sourceType).setDirectJump(directJump);
         AdClickHandler.handleClick(context, this.adModel, clickInfo, callback);
         this.reportJumpClick(clickInfo, isAuto, "", code);
      }
   }

   public void onPopupDetailClick(int x, int y, int code, AdItem adData, ClickRequestType clickRequestType) {
      boolean isAutoDL = AdFlagUtil.isDetailAutoDownload(adData);
      // As with downloads, only code 503 goes through the handler and grants the reward. The other
      // path opens the click with scene and area 2.
      if(code == 503) {
         this.dispatchClick(new ClickInfo().setX(x).setY(y).setTriggerSource(4).setClickScene(1).setClickArea(1).setRequestType(clickRequestType).setAutoDownload(isAutoDL), false, code, this.clickCallback);
         this.verifyReward();
      } else {
         this.openClick(new ClickInfo().setX(x).setY(y).setTriggerSource(4).setClickScene(2).setClickArea(2).setRequestType(clickRequestType).setAutoDownload(isAutoDL));
      }

      UnifiedVivoRewardVideoAdListener listener = this.rewardAdListener;
      if(listener != null) {
         listener.onAdClick();
      }
   }

   public void showTipText(String text) {
      AdTipView tipView = this.tipView;
      if(tipView != null) {
         tipView.show(text);
      }
   }

   public void updateCountdownText(long totalSeconds, long elapsedSeconds) {
      // Negative inputs are ignored. Otherwise the countdown is made visible and shows the
      // remaining seconds. Example: 30 total and 12 elapsed shows 18.
      if(totalSeconds >= 0L && elapsedSeconds >= 0L) {
         ViewBase countdown = this.countdownTextView;
         if(countdown != null) {
            if(countdown.getVisibility() != 1) {
               this.countdownTextView.setVisibility(1);
            }

            this.countdownTextView.setText(StringDecoder.decodeString(new byte[]{}, 37) + (totalSeconds - elapsedSeconds) + StringDecoder.decodeString(new byte[]{}, 110));
         }
      }
   }

   @Override
   public void onViewClick(ViewBase viewBase, boolean isDelay, String type, int rawX, int rawY, int x, int y) {
      ClickInfo clickInfo = new ClickInfo();
      clickInfo.setRawX(rawX).setRawY(rawY).setX(x).setY(y).setRequestType(ClickRequestType.CLICK);
      this.performClick(null, clickInfo, type, this.extraParam, this.clickCallback);
   }

   @Override
   public void onViewSlide(ViewBase viewBase, boolean isDelay, String type, int delaySeconds, double distance, int rawX, int rawY, int x, int y) {
      ClickInfo clickInfo = new ClickInfo();
      clickInfo.setRawX(rawX).setRawY(rawY).setX(x).setY(y).setRequestType(ClickRequestType.GESTURE);
      this.performClick(null, clickInfo, type, this.extraParam, this.clickCallback);
   }

   @Override
   public void onViewTrigger(ViewBase viewBase, AdClickArea clickArea, boolean isDelay) {
      String actionName = VafParser.getActionValue(viewBase);
      ClickInfo clickInfo = new ClickInfo();
      clickInfo.setRawX(-999).setRawY(-999).setX(-999).setY(-999).setRequestType(ClickRequestType.GESTURE);
      this.performClick(clickArea, clickInfo, actionName, this.extraParam, this.clickCallback);
   }

   private void performClick(AdClickArea clickArea, ClickInfo clickInfo, String clickType, String extraParam,
                             AdClickHandler.AdClickCallback callback) {
      // onAdClick is sent before the Activity check, so it fires even when the host is finishing
      // and nothing else happens.
      UnifiedVivoRewardVideoAdListener listener = this.rewardAdListener;
      if(listener != null) {
         listener.onAdClick();
      }

      Context context = this.getContext();
      if(context instanceof Activity && !((Activity) context).isFinishing()) {
         clickInfo.setTriggerSource(-1).setClickScene(-1).setSourceAppend(this.sourceAppend).setToken(this.adToken).setBackUrlInfo(this.backUrlInfo).setScene(1).setSourceType(this.sourceType).setDirectJump(false);
         // Stores the handler's result in lastClickCode before reporting, so the report below
         // carries this click's result.
         this.lastClickCode = AdClickHandler.handleClick(context, this.adModel, clickInfo, callback);
         this.reportViewClick(clickArea, clickInfo, clickType, "", -1, extraParam);
      }
   }

   public void reportViewClick(AdClickArea clickArea, ClickInfo clickInfo, String clickType, String extra, int code, String extraParam) {
      // The offset positions are sent as -999. The click also marks the pending timer task, keyed
      // by startTime, as clicked.
      EventReporter.reportClick(this.adModel, ReportEventType.CLICK, clickInfo.rawX, clickInfo.rawY, clickInfo.x, clickInfo.y, -999, -999, -999, -999, clickArea, this.sourceAppend, clickInfo.sourceType);
      clickInfo.setSourceAppend(this.sourceAppend).setClickResult(this.lastClickCode).setToken(this.adToken).setScene(1);
      ReportUtil.reportClick(this.adModel, clickInfo, clickType, String.valueOf(SdkInfo.mode), extra, code, extraParam);
      AdTimerManager.getInstance().markClicked(this.startTime);
   }

   public void reportJumpClick(ClickInfo clickInfo, boolean isAuto, String clickType, int code) {
      AdClickArea clickArea = new AdClickArea(this.adModel.getId());
      clickArea.setAreaX(clickInfo.areaX);
      clickArea.setAreaY(clickInfo.areaY);
      EventReporter.reportClick(this.adModel, ReportEventType.CLICK, clickInfo.rawX, clickInfo.rawY, clickInfo.x, clickInfo.y, -999, -999, -999, -999, clickArea, this.sourceAppend, clickInfo.sourceType);
      AdItem adData = this.adModel;
      Map map = new HashMap<>();
      // In popup mode 1, codes 3 and 4 attach the first popup item's count when it is positive.
      // Codes 503 and 505 attach 10 only when that count is at least 10. Example: count 12 with
      // code 503 adds the value 10.
      if((code == 3 || code == 4 || code == 505 || code == 503) && adData != null && adData.getMaterialInfo() != null && adData.getMaterialInfo().getPopupMode() == 1) {
         List<AdSubItem> items = adData.getMaterialInfo().getPopupItems();
         if(items != null && items.size() > 0) {
            AdSubItem item = items.get(0);
            if(item != null) {
               int count = item.getCount();
               if(code != 505 && code != 503) {
                  if(count > 0) {
                     String value = String.valueOf(count);
                     map.put(StringDecoder.decodeString(new byte[]{}, 116), value);
                  }
               } else if(count >= 10) {
                  String value = String.valueOf(10);
                  map.put(StringDecoder.decodeString(new byte[]{}, 164),
                          value);
               }
            }
         }
      }

      // The popup click codes add one more entry: 0 for the download click and 1 for the detail
      // click.
      if(code == 505) {
         String value = String.valueOf(0);
         map.put(StringDecoder2.decodeString(new byte[]{},
                 99), value);
      } else if(code == 503) {
         String value = String.valueOf(1);
         map.put(StringDecoder.decodeString(new byte[]{}, 144), value);
      }

      // Carries the last click result from performClick, not from this jump. The jump is reported
      // with -999 as the final value, and the timer task is marked clicked.
      clickInfo.setClickResult(this.lastClickCode).setSourceAppend(this.sourceAppend).setToken(this.adToken).setScene(1);
      ReportUtil.reportJump(this.adModel, -1, clickInfo, String.valueOf(SdkInfo.mode), isAuto, clickType, -999);
      AdTimerManager.getInstance().markClicked(this.startTime);
   }

   /**
    * Stopping is left empty. Playback is paused through onPause and torn down through onDestroy or
    * exit.
    */
   @Override
   public void onStop() {}
}
