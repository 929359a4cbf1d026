package app.payment.listeners;

/**
 * One offer, category or product row of the payment lists (OffersAdapter cards, category
 * groups):
 * code (the CategoryOID),
 * label (the item label),
 * price (the category price),
 * description (first text line), more (second text line),
 * altPrice (the actual category price or required balance),
 * details (JSON of the Net/3G/4G/SMS/Calls/Period rows, or empty),
 * hideActions (hides the renew/remove buttons).
 */
public final class OfferItem {
    public final int iconRes;
    public final String code;
    public final String label;
    public final String price;
    public final String description;
    public final String more;
    public final String altPrice;
    public final String details;
    public final boolean hideActions;

    public OfferItem(int iconRes, String code, String label, String price, String description, String more,
                     String altPrice, String details, boolean hideActions) {
        this.iconRes = iconRes;
        this.code = code;
        this.label = label;
        this.price = price;
        this.description = description;
        this.more = more;
        this.altPrice = altPrice;
        this.details = details;
        this.hideActions = hideActions;
    }
}
