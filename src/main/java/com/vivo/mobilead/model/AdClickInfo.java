/*
 * Carries the details of one ad click. create() sets both touch points, the flag and the request
 * type in one call. Every other setter sets one field and returns this, so calls can chain in any
 * order. Raw coordinates are kept as doubles, while getBpdpX and getBpdpY return them truncated to
 * int.
 */
package com.vivo.mobilead.model;

import android.view.View;

import com.vivo.mobilead.model.click.ClickRequestType;

/**
 * Where and how an ad was clicked: the touch point on the screen (raw) and in the view, the press and
 * release points, the clicked view and its click area, whether the click leads to a jump, how it came
 * about, and the values a component adds. Built fluently.
 */
public class AdClickInfo {

    /**
     * Screen coordinates are stored as doubles even though create passes ints.
     */
    private double rawX;
    private double rawY;
    private int x;
    private int y;
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    private boolean clickFlag;
    private boolean interactive;
    /**
     * Starts as DEFAULT, whereas ClickInfo starts as CLICK. An instance built without create or
     * setRequestType keeps DEFAULT.
     */
    private ClickRequestType requestType = ClickRequestType.DEFAULT;
    private View view;
    /**
     * Starts at -1, as position does, so an area that was never set reads -1 rather than 0.
     */
    private int area = -1;
    private boolean jump;
    private int position = -1;
    private int clickMode;
    private int clickScene;
    private int intValue;
    /**
     * The two component values. setDoubleValue writes both of them, and setPrimaryValue and
     * setSecondaryValue write one each.
     */
    private double primaryValue;
    private double secondaryValue;

    /** A click at raw ({@code rawX}, {@code rawY}) on the screen and ({@code x}, {@code y}) in the view. */
    public static AdClickInfo create(int rawX, int rawY, int x, int y, boolean clickFlag, ClickRequestType type) {
        // Fills only these six fields; every other field keeps its default.
        return new AdClickInfo().setRawX(rawX).setRawY(rawY).setTouchX(x).setTouchY(y).setClickFlag(clickFlag)
                .setRequestType(type);
    }

    public AdClickInfo setRawX(double rawX) {
        this.rawX = rawX;
        return this;
    }

    public AdClickInfo setRawY(double rawY) {
        this.rawY = rawY;
        return this;
    }

    public AdClickInfo setTouchX(int x) {
        this.x = x;
        return this;
    }

    public AdClickInfo setTouchY(int y) {
        this.y = y;
        return this;
    }

    public AdClickInfo setDownX(int downX) {
        this.downX = downX;
        return this;
    }

    public AdClickInfo setDownY(int downY) {
        this.downY = downY;
        return this;
    }

    public AdClickInfo setUpX(int upX) {
        this.upX = upX;
        return this;
    }

    public AdClickInfo setUpY(int upY) {
        this.upY = upY;
        return this;
    }

    public AdClickInfo setClickFlag(boolean clickFlag) {
        this.clickFlag = clickFlag;
        return this;
    }

    public AdClickInfo setInteractive(boolean interactive) {
        this.interactive = interactive;
        return this;
    }

    public AdClickInfo setRequestType(ClickRequestType requestType) {
        this.requestType = requestType;
        return this;
    }

    public AdClickInfo setView(View view) {
        this.view = view;
        return this;
    }

    public AdClickInfo setArea(int area) {
        this.area = area;
        return this;
    }

    public AdClickInfo setHandlerJump(boolean jump) {
        this.jump = jump;
        return this;
    }

    /** The same as {@link #setHandlerJump}. */
    public AdClickInfo setJumpResult(boolean jump) {
        return setHandlerJump(jump);
    }

    public AdClickInfo setPosition(int position) {
        this.position = position;
        return this;
    }

    public AdClickInfo setClickMode(int clickMode) {
        this.clickMode = clickMode;
        return this;
    }

    public AdClickInfo setClickScene(int clickScene) {
        this.clickScene = clickScene;
        return this;
    }

    public AdClickInfo setIntValue(int intValue) {
        this.intValue = intValue;
        return this;
    }

    /** Sets both component values. */
    public AdClickInfo setDoubleValue(double value) {
        // Call order matters: setDoubleValue(2).setSecondaryValue(5) leaves primary 2 and
        // secondary 5, while the reverse order leaves both at 2.
        this.primaryValue = value;
        this.secondaryValue = value;
        return this;
    }

    public AdClickInfo setPrimaryValue(double value) {
        this.primaryValue = value;
        return this;
    }

    public AdClickInfo setSecondaryValue(double value) {
        this.secondaryValue = value;
        return this;
    }

    public double getRawX() {
        return rawX;
    }

    public double getRawY() {
        return rawY;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public View getView() {
        return view;
    }

    public int getArea() {
        return area;
    }

    /**
     * Holds whatever setHandlerJump or setJumpResult wrote last.
     */
    public boolean isJump() {
        return jump;
    }

    public int getPosition() {
        return position;
    }

    public ClickRequestType getRequestType() {
        return requestType;
    }

    /** Whether the click was the flagged kind. */
    public boolean isAdSpwz() {
        // Returns clickFlag exactly as it was given to create or setClickFlag.
        return clickFlag;
    }

    /** The touch point on the screen. */
    public int getBpdpX() {
        // The cast truncates toward zero, so a rawX of 123.9 gives 123 and -0.5 gives 0.
        return (int) rawX;
    }

    public int getBpdpY() {
        return (int) rawY;
    }

    /** The touch point in the clicked view. */
    public int getClickX() {
        // Same value as getX, since both read the x given to setTouchX.
        return x;
    }

    public int getClickY() {
        return y;
    }
}
