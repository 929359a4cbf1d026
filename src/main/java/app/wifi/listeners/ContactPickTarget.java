package app.wifi.listeners;

/**
 * What Wifi_PaymentActivity.callbackHolder holds: the card view that last opened, so the result of
 * the contact picker (request 9) reaches that view's phone field (see PhoneFieldHolder).
 */
public interface ContactPickTarget {
}
