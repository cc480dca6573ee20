package com.sybetec.entities;

/**
 * Asks the service to play the playlist from its first song.
 */
public class ResetEntity {
}
