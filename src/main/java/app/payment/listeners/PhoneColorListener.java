package app.payment.listeners;

/**
 * Lets a payment view recolour the phone number on its screen.
 */
public interface PhoneColorListener {
    void onTextColor(int color);
}
