/*
 * Holds one boolean flag, given to the one-argument constructor or left false by the no-argument
 * one, and changeable later.
 */
package com.sybetec.entities;

public class PlayEnity {

    public PlayEnity(boolean status)
    {
        isPlaying=status;
    }
    public PlayEnity() {

    }

    private boolean isPlaying;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
