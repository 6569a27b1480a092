package com.vivo.mobilead.unified.reward;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's activity that plays a reward video (the ad network's SDK is not part of this
 * project). The stand-in reward video plays in a dialog over the app's activity instead, so nothing starts this
 * one; the app only recognizes it among its activities.
 */
public class RewardVideoActivity extends Activity {
}
