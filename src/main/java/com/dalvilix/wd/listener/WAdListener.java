/*
 * Callbacks WdSDKProxy sends for one ad; onAdComplete is empty by default, so only listeners that
 * override it hear video completions.
 */
package com.dalvilix.wd.listener;

/**
 * Events of one ad, each with the param the ad was set up under. Only the video kinds complete.
 */
public interface WAdListener {
    void onAdShow(int param);

    void onAdClick(int param);

    void onAdClose(int param);

    void onAdReady(int param);

    void onAdFailed(int param, String msg);

    default void onAdComplete(int param) {
    }
}
