package app.payment.listeners;

/**
 * One offer, category or product row of the payment lists (OffersAdapter cards, category
 * groups). The readers know the same slot under several names, so each slot is kept under all of
 * them:
 * code = id = offerId = serviceCode = itemCode (the CategoryOID),
 * label = title = name (the item label),
 * price = amount = itemPrice (the category price),
 * description (first text line), more (second text line),
 * altPrice (the actual category price or required balance),
 * details (JSON of the Net/3G/4G/SMS/Calls/Period rows, or empty),
 * hideActions (hides the renew/remove buttons).
 */
public final class OfferItem {
    public final int iconRes;
    public final String code, id, offerId, serviceCode, itemCode;
    public final String label, title, name;
    public final String price, amount, itemPrice;
    public final String description;
    public final String more;
    public final String altPrice;
    public final String details;
    public final boolean hideActions;

    public OfferItem(int iconRes, String code, String label, String price, String description, String more,
                     String altPrice, String details, boolean hideActions) {
        this.iconRes = iconRes;
        this.code = this.id = this.offerId = this.serviceCode = this.itemCode = code;
        this.label = this.title = this.name = label;
        this.price = this.amount = this.itemPrice = price;
        this.description = description;
        this.more = more;
        this.altPrice = altPrice;
        this.details = details;
        this.hideActions = hideActions;
    }
}
