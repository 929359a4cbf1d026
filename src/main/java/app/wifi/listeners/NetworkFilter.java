/*
 * Filters the adapter's entries by title for a search query. performFiltering builds a new list
 * from originalItems, keeping all of them for an empty query and otherwise only those whose title
 * contains the query, case-sensitively. publishResults then copies that list into adapter.items
 * and refreshes the whole view.
 */
package app.wifi.listeners;

import android.annotation.SuppressLint;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public final class NetworkFilter extends Filter {

    public final NetworkAdapter adapter;

    public NetworkFilter(NetworkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Filter.FilterResults performFiltering(CharSequence charSequence) {
        String filterString = charSequence.toString();
        ArrayList filteredList = new ArrayList();
        if (filterString.isEmpty()) {
            filteredList.addAll(adapter.originalItems);
        } else {
            for (ChannelItem item : (ArrayList<ChannelItem>) adapter.originalItems) {
                if (item.title.contains(filterString)) {
                    filteredList.add(item);
                }
            }
        }
        Filter.FilterResults results = new Filter.FilterResults();
        results.values = filteredList;
        return results;
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public void publishResults(CharSequence charSequence, Filter.FilterResults results) {
        adapter.items.clear();
        adapter.items.addAll((List)results.values);
        // A full refresh is used because the new list can differ from the old one at any position.
        adapter.notifyDataSetChanged();
    }

}
