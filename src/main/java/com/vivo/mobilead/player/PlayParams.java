/*
 * Plain public fields with no checks; the reporter fills what it knows, and unset fields stay null
 * or 0.
 */
package com.vivo.mobilead.player;

import com.vivo.ad.model.AdItem2;

/**
 * What a video play report says: the ad, where it played, and how long of how much.
 */
public class PlayParams {
    public int playStatus;
    public AdItem2 ad;
    public int scene;
    public String sourceAppend;
    public String mediaId;
    public long playTime;
    public long totalTime;
    public String extraInfo;
}
