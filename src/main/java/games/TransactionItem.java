package games;

/**
 * One row of vew_CompanyTransactions as the games screens read it (sql_game). The *Field columns
 * say which inputs APP_Activity asks for.
 */
public final class TransactionItem {
    public final String name;
    public final String iconUrl;
    public final String oid;
    public final String bannerUrl;
    public final String mobileNumber;
    public final String mobileType;
    public final String email;
    public final String playerId;
    public final String playerName;
    public final String zoneId;
    public final String amountType;

    public TransactionItem(String name, String iconUrl, String oid, String bannerUrl, String mobileNumber,
                           String mobileType, String email, String playerId, String playerName, String zoneId,
                           String amountType) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.oid = oid;
        this.bannerUrl = bannerUrl;
        this.mobileNumber = mobileNumber;
        this.mobileType = mobileType;
        this.email = email;
        this.playerId = playerId;
        this.playerName = playerName;
        this.zoneId = zoneId;
        this.amountType = amountType;
    }
}
