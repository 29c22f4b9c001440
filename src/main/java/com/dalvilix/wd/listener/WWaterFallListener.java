/*
 * Requires waterfall listeners to implement onAdComplete, though only reward waterfall ads send
 * it.
 */
package com.dalvilix.wd.listener;

public interface WWaterFallListener extends WAdListener {
    @Override
    void onAdComplete(int param);
}
