package app.wifi.listeners;

/**
 * One row of the WiFi network, WiFi card category and TV channel package lists (NetworkAdapter,
 * CardAdapter). The readers know the same slot under several names, so each slot is kept under all
 * of them:
 * type = imageFlag (0 hides the favourite/image button),
 * title = name = region (network name, or the card's description line),
 * number = code = category = productPrice (network id, or the category code; may carry "( )"),
 * province = priceText, governorate = unit,
 * address = price = description (address, or the price text of a card),
 * cabinet, favorite ("2" = in FavorateNwTable),
 * useAltLayout = categoryMode (true shows the category_item layout).
 */
public final class ChannelItem {
    public final int type, imageFlag;
    public final String title, name, region;
    public final String number, code, category, productPrice;
    public final String province, priceText;
    public final String governorate, unit;
    public final String address, price, description;
    public final String cabinet;
    public final String favorite;
    public final boolean useAltLayout, categoryMode;

    public ChannelItem(int type, String title, String number, String province, String governorate, String address,
                       String cabinet, String favorite, boolean useAltLayout) {
        this.type = this.imageFlag = type;
        this.title = this.name = this.region = title;
        this.number = this.code = this.category = this.productPrice = number;
        this.province = this.priceText = province;
        this.governorate = this.unit = governorate;
        this.address = this.price = this.description = address;
        this.cabinet = cabinet;
        this.favorite = favorite;
        this.useAltLayout = this.categoryMode = useAltLayout;
    }
}
