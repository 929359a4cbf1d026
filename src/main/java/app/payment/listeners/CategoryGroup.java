package app.payment.listeners;

import java.util.ArrayList;

/**
 * A named, colored group of offer items. type is matched against a row's CategoryType in
 * SbfOfferLoadThread.
 */
public final class CategoryGroup
{

    public String name = "";
    public int color = 0;

    public String type= "";
    public ArrayList<OfferItem> items = new ArrayList<>();
    public boolean selected = false;

}
