package com.sybetec.interfaces;

/**
 * Marks a screen that follows the playback service's events.
 */
public interface MediaPlayerCallbacks {
}
