/*
 * Holds a position and a total duration in milliseconds, fixed at construction.
 * Utils.getProgressPercentage maps such a pair onto the 0 to 100 bar.
 */
package com.sybetec.entities;

/**
 * Playback position and duration in milliseconds, posted by the service while playing.
 */
public class SeekbarEntity {

    private int curPosition;
    private int totalduration;

    public SeekbarEntity(int curPosition, int totalduration) {
        this.curPosition = curPosition;
        this.totalduration = totalduration;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public int getTotalduration() {
        return totalduration;
    }
}
