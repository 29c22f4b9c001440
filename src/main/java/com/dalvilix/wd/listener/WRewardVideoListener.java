package com.dalvilix.wd.listener;

/**
 * Requires reward-video listeners to implement onAdComplete, sent just before onAdClose.
 */
public interface WRewardVideoListener extends WAdListener {
    @Override
    void onAdComplete(int param);
}
