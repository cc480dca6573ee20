package com.sybetec.entities;

/**
 * Asks the service to toggle play and pause.
 */
public class PlaypauseEntity {
}
