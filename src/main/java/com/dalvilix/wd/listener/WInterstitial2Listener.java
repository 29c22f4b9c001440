/*
 * Listener attached per adId by the init...2_Over calls; adds nothing.
 */
package com.dalvilix.wd.listener;

public interface WInterstitial2Listener extends WAdListener {
}
