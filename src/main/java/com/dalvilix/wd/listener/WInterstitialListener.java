/*
 * Interstitial listener with no events beyond WAdListener's own set.
 */
package com.dalvilix.wd.listener;

public interface WInterstitialListener extends WAdListener {
}
