package com.sybetec.entities;

/**
 * Asks the service for the previous song.
 */
public class PreviousEnity {
}
