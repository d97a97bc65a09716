package com.zero.adx.data.bean;

/**
 * One failed track URL kept in the retry cache, with the slot and ad type it was fired for.
 */
public class AdxTrackUrlInfo {
    /**
     * adType and pid stay with the url, so a retry keeps the slot and ad type it was fired for.
     */
    public int adType;
    public String pid;
    public String url;
}
