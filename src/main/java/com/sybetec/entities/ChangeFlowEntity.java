/*
 * Carries a seek target in milliseconds, which is read back through getCurPosition.
 */
package com.sybetec.entities;

/**
 * A seek asked for by the player screen: the new position in milliseconds, out of totalDuration.
 */
public class ChangeFlowEntity {

    private int curPosition;

    public ChangeFlowEntity(int curPosition, int totalDuration) {
        this.curPosition = curPosition;
    }

    public int getCurPosition() {
        return curPosition;
    }
}
