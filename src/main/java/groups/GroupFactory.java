package groups;

import java.util.ArrayList;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import app.handlers.StringPair;
import app.payment.listeners.CategoryGroup;

/**
 * Builds the empty offer groups of one transaction from the local database. The transaction's
 * GroupsCodeList names the ListCode type whose items are its groups: ListItemNo is the
 * CategoryType that the offer rows carry, the label is the group title, in ListItemOrder. The
 * loaders then put each offer row into the group of its CategoryType (or into an "unclassified"
 * group of their own).
 */
public final class GroupFactory {
    // the callers pass the kind of list (1: the offers of a service); every kind is built alike
    public GroupFactory(int kind) {
    }

    public ArrayList<CategoryGroup> build(String title, String transactionId) {
        ArrayList<CategoryGroup> groups = new ArrayList<>();
        NcDatabaseHelper db = AppState.prefs;
        String listType = db.getGroupsCodeList(transactionId);
        if (listType == null || listType.trim().equals("")) {
            return groups;
        }
        ArrayList items = db.getListItems(listType.trim());
        if (items == null) {
            return groups;
        }
        for (Object o : items) {
            StringPair item = (StringPair) o;
            CategoryGroup group = new CategoryGroup();
            group.type = item.first;
            // a group without a label is shown under the service title
            group.name = item.second == null || item.second.trim().equals("") ? title : item.second;
            groups.add(group);
        }
        return groups;
    }
}
