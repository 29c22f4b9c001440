/*
 * Requires full-video listeners to implement onAdComplete, sent just before onAdClose.
 */
package com.dalvilix.wd.listener;

public interface WFullVideoListener extends WAdListener {
    @Override
    void onAdComplete(int param);
}
