package com.sybetec.entities;

/**
 * Asks the service for the next song.
 */
public class NextEnity {
}
