package com.solmevik.phone.app.wifi_service;

import app.wifi.listeners.ContactPickTarget;

/**
 * Keeps the card view whose phone field receives the number picked from the contacts.
 */
public final class PhoneFieldHolder implements ContactPickTarget {
    public final WifiCardView outer;

    public PhoneFieldHolder(WifiCardView outer) {
        this.outer = outer;
    }
}
