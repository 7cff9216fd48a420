/*
 * Callback through which MainActivity receives a notice count for its badge.
 */
package com.ixnovik.homehelperm.business.activity;

public interface ActCallback {
    void onNoticeCount(int count);
}
