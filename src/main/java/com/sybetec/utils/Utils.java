/*
 * Static helpers for the player screen: time labels from milliseconds, and conversions both ways
 * between a position and a 0 to 100 bar.
 */
package com.sybetec.utils;

/**
 * Conversions between playback times and the player's 0 to 100 progress bar.
 */
public class Utils {

    /**
     * Formats milliseconds as "m:ss", or "h:mm:ss" from an hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Integer division drops partial seconds, so 198999 ms gives 198 s, shown as 3:18.
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * The share of totalDuration played, from 0 to 100; 0 while the total is unknown (0).
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps precision in long arithmetic. For 100000 of 198000 ms
        // this gives 10000000 / 198000 = 50. A position past the total is held at 100.
        return (int) Math.min(100, Math.max(0, currentDuration * 100 / totalDuration));
    }

    /**
     * The position in milliseconds for a bar position from 0 to 100.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        // Widening to long before multiplying keeps progress times a long duration from
        // overflowing int. For example, 50 of 198000 ms gives 99000 ms.
        return (int) ((long) progress * totalDuration / 100);
    }
}
