package com.solmevik.phone.app.wifi_service;

import app.wifi.listeners.PaymentCallback2;

/**
 * Keeps the card view whose phone field receives the number picked from the contacts.
 */
public final class PhoneFieldHolder implements PaymentCallback2 {
    public final WifiCardView outer;

    public PhoneFieldHolder(WifiCardView outer) {
        this.outer = outer;
    }
}
