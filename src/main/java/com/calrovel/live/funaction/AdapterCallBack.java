/*
 * Single-method callback that lets a list adapter hand a tapped user's uid to its owner.
 */
package com.calrovel.live.funaction;

/**
 * Tap on a user in a list row (avatar, name or action button), with that user's uid.
 */
public interface AdapterCallBack {
    void onUserClick(String uid);
}
