/*
 * Patch listener; adds nothing, so onAdComplete keeps its empty default.
 */
package com.dalvilix.wd.listener;

public interface WPatchListener extends WAdListener {
}
