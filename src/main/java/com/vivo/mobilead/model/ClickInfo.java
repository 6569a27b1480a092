/*
 * Mutable record of one template-ad click. Every field is public and can be written directly, and
 * each setter writes its field and returns this. Only setX, setY and setDirectJump write more than
 * one field, so the order of those calls and of any direct writes decides what the extra fields
 * hold.
 */
package com.vivo.mobilead.model;

import com.vivo.mobilead.model.click.ClickRequestType;

/**
 * A click on a template ad as it is handled and reported: where it was (raw and in the view, with an
 * offset), which area and scene, what triggered it, the ad's token and report tag, where to come back
 * to, and how it jumps (jump mode 2: straight to the target). Built fluently.
 */
public class ClickInfo {

    /**
     * Stays 0 until setDirectJump(true) sets it to 2; nothing else in this class changes it.
     */
    public int jumpMode;
    public int rawX;
    public int rawY;
    public int x;
    public int y;
    public int sourceType;
    /**
     * areaX and areaY are copies of x and y made by setX and setY. A direct write after the setter
     * survives, while one made before the setter is overwritten.
     */
    public int areaX;
    public int areaY;
    public double offsetX;
    public double offsetY;
    public boolean autoDownload;
    public int clickResult;
    public int clickScene;
    public int clickArea;
    public int triggerSource;
    public int scene;
    public boolean directJump;
    public String sourceAppend;
    public String token;
    public BackUrlInfo backUrlInfo;
    /**
     * Starts as CLICK when never set.
     */
    public ClickRequestType requestType = ClickRequestType.CLICK;

    public ClickInfo setRawX(int rawX) {
        this.rawX = rawX;
        return this;
    }

    public ClickInfo setRawY(int rawY) {
        this.rawY = rawY;
        return this;
    }

    public ClickInfo setX(int x) {
        this.x = x;
        // Keeps areaX in step, so setX(40) leaves both x and areaX at 40.
        areaX = x;
        return this;
    }

    public ClickInfo setY(int y) {
        this.y = y;
        areaY = y;
        return this;
    }

    public ClickInfo setOffsetX(double offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public ClickInfo setOffsetY(double offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public ClickInfo setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
        return this;
    }

    public ClickInfo setClickResult(int clickResult) {
        this.clickResult = clickResult;
        return this;
    }

    public ClickInfo setClickScene(int clickScene) {
        this.clickScene = clickScene;
        return this;
    }

    public ClickInfo setClickArea(int clickArea) {
        this.clickArea = clickArea;
        return this;
    }

    public ClickInfo setTriggerSource(int triggerSource) {
        this.triggerSource = triggerSource;
        return this;
    }

    public ClickInfo setScene(int scene) {
        this.scene = scene;
        return this;
    }

    public ClickInfo setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public ClickInfo setDirectJump(boolean directJump) {
        this.directJump = directJump;
        // Only true changes jumpMode. setDirectJump(false) clears directJump but leaves jumpMode
        // as it was, e.g. still 2 after an earlier call with true.
        if (directJump) {
            jumpMode = 2;
        }
        return this;
    }

    public ClickInfo setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
        return this;
    }

    public ClickInfo setToken(String token) {
        this.token = token;
        return this;
    }

    public ClickInfo setBackUrlInfo(BackUrlInfo backUrlInfo) {
        this.backUrlInfo = backUrlInfo;
        return this;
    }

    public ClickInfo setRequestType(ClickRequestType requestType) {
        this.requestType = requestType;
        return this;
    }
}
