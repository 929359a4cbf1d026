package com.solmevik.phone.app;

/**
 * Process-wide session position; App.onCreate resets it to -1.
 */
public final class SessionState {
    public static int currentIndex = -1;
}
