package app.payment.listeners;

/**
 * Lets a payment view recolour the phone number on its screen.
 */
public interface EmptyMarker {
    void onTextColor(int color);
}
