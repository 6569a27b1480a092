package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's activity that shows a video interstitial (the ad network's SDK is not part of this
 * project). The stand-in interstitial shows in a dialog over the app's activity instead, so nothing starts this
 * one; the app only recognizes it among its activities.
 */
public class InterstitialVideoActivity extends Activity {
}
