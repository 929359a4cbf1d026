/*
 * Filters an OperationsAdapter by search text. performFiltering scans the adapter's originalItems
 * and keeps rows whose mode-specific text fields contain the key, case-sensitively. publishResults
 * then swaps the matches into the adapter's items and redraws. An empty key restores every
 * original row.
 */
package dorrotix;

import android.annotation.SuppressLint;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public final class OperationsFilter extends Filter
{

    public final OperationsAdapter adapter;

    public OperationsFilter(OperationsAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * Runs on Filter's worker thread and only reads originalItems. Mode 4 matches orderId or
     * orderStatus, mode 10 customerId, mode 11 sortCode, and every other mode orderDate, orderId
     * or orderStatus.
     */
    @Override
    public final FilterResults performFiltering(CharSequence key) {
        String text = key.toString();
        List<TransferRecord> filteredList = new ArrayList<>();
        if(text.isEmpty())
            filteredList.addAll(adapter.originalItems);
        else
        {
            for (TransferRecord row : (ArrayList<TransferRecord>) adapter.originalItems)
            {
                if(adapter.mode==4)
                {
                    if (row.orderId.contains(text)||row.orderStatus.contains(text))
                        filteredList.add(row);
                }

                else if(adapter.mode==10)
                {
                    if (row.customerId.contains(text))
                        filteredList.add(row);
                }
                else if(adapter.mode==11)
                {
                    if (row.sortCode.contains(text))
                        filteredList.add(row);
                }
                else if (row.orderDate.contains(text)||row.orderId.contains(text)||row.orderStatus.contains(text))
                    filteredList.add(row);
            }
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = filteredList;
        return filterResults;
    }
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults)
    {
        // Runs on the main thread; clearing and refilling items in place keeps the caller's list
        // object in step with the display.
        adapter.items.clear();
        adapter.items.addAll((List)filterResults.values);
        adapter.notifyDataSetChanged();
    }
}
