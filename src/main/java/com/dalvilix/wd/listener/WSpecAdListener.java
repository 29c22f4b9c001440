/*
 * Spec ad listener; adds nothing beyond WAdListener's events.
 */
package com.dalvilix.wd.listener;

public interface WSpecAdListener extends WAdListener {
}
