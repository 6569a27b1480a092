/*
 * Stand-in for the Umeng game analytics SDK's UMGameAgent, which sends game events to Umeng's servers and is
 * not part of this project: each call that the app makes is logged (tag "UMGameAgent") and nothing is kept.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public final class UMGameAgent {

    private static final String TAG = "UMGameAgent";

    private UMGameAgent() {
    }

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void pay(double money, double coin, int source) {
        Log.i(TAG, "pay " + money + " " + coin + " " + source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        Log.i(TAG, "pay " + money + " " + item + " " + number + " " + price + " " + source);
    }

    public static void buy(String item, int number, double price) {
        Log.i(TAG, "buy " + item + " " + number + " " + price);
    }

    public static void use(String item, int number, double price) {
        Log.i(TAG, "use " + item + " " + number + " " + price);
    }

    public static void bonus(double coin, int trigger) {
        Log.i(TAG, "bonus " + coin + " " + trigger);
    }

    public static void bonus(String item, int number, double price, int trigger) {
        Log.i(TAG, "bonus " + item + " " + number + " " + price + " " + trigger);
    }

    public static void setPlayerLevel(int level) {
        Log.i(TAG, "setPlayerLevel " + level);
    }

    public static void startLevel(String level) {
        Log.i(TAG, "startLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.i(TAG, "finishLevel " + level);
    }

    public static void failLevel(String level) {
        Log.i(TAG, "failLevel " + level);
    }
}
