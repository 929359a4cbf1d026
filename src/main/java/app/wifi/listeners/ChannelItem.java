package app.wifi.listeners;

/**
 * One row of the WiFi network, WiFi card category and TV channel package lists (NetworkAdapter,
 * CardAdapter):
 * type (0 hides the favourite/image button),
 * title (network name, or the card's description line),
 * number (network id, or the category code; may carry "( )"),
 * province, governorate,
 * address (address, or the price text of a card),
 * cabinet, favorite ("2" = in FavorateNwTable),
 * useAltLayout (true shows the category_item layout).
 */
public final class ChannelItem {
    public final int type;
    public final String title;
    public final String number;
    public final String province;
    public final String governorate;
    public final String address;
    public final String cabinet;
    public final String favorite;
    public final boolean useAltLayout;

    public ChannelItem(int type, String title, String number, String province, String governorate, String address,
                       String cabinet, String favorite, boolean useAltLayout) {
        this.type = type;
        this.title = title;
        this.number = number;
        this.province = province;
        this.governorate = governorate;
        this.address = address;
        this.cabinet = cabinet;
        this.favorite = favorite;
        this.useAltLayout = useAltLayout;
    }
}
