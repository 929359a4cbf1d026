/*
 * Filters CardAdapter rows by province. performFiltering builds a new list from the adapter's full
 * copy. publishResults then replaces the adapter's visible list with it and redraws. The Filter
 * framework runs these in that order for each query.
 */
package app.wifi.listeners;

import android.annotation.SuppressLint;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public final class CardFilter extends Filter {
    public final CardAdapter adapter;


    @Override
        public final
    FilterResults performFiltering(CharSequence charSequence) {
        String filterPattern = charSequence.toString();
        List<ChannelItem> filteredResults = new ArrayList<>();
        // An empty query restores every row. Otherwise a row matches when its province contains
        // the query as a case-sensitive substring, e.g. query "bc" matches "abcd" but not "ABCD".
        if (filterPattern.isEmpty()) {
            filteredResults.addAll(this.adapter.allItems);
        } else {
            for (ChannelItem channel : (ArrayList<ChannelItem>) adapter.allItems) {
                if (channel.province.contains(filterPattern)) {
                    filteredResults.add(channel);
                }
            }
        }
        FilterResults results = new FilterResults();
        results.values = filteredResults;
        return results;
    }

    @SuppressLint({"NotifyDataSetChanged"})
    @Override
        public final
    void publishResults(CharSequence constraint, FilterResults results) {
        // Clearing and refilling the same list object keeps the adapter's reference valid;
        // notifyDataSetChanged redraws every row since no diff is computed.
        this.adapter.items.clear();
        this.adapter.items.addAll((List<ChannelItem>) results.values);
        this.adapter.notifyDataSetChanged();
    }

    public CardFilter(CardAdapter cardAdapter) {
        super();
        this.adapter = cardAdapter;
    }
}
