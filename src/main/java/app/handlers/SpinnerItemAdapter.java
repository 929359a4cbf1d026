/*
 * Adapter for a spinner whose entries are StringPair objects. Each row shows the launcher icon,
 * the pair's second value as the name and its first value as the id. getView and getDropDownView
 * both delegate to buildView, which inflates a new adapter_spinner row on every call. buildView
 * also tags the row with the id and the text so other code can read them back from the view.
 */
package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevik.phone.app.R;

import java.util.ArrayList;

public final class SpinnerItemAdapter extends ArrayAdapter<String>
{
    /**
     * Raw list that must hold only StringPair elements; any other element fails with
     * ClassCastException in buildView.
     */
    public final ArrayList items;
    public final LayoutInflater inflater;

    /**
     * The recycled view passed by the list is ignored, so every call inflates a new row.
     */
    public final View buildView(final int n, final ViewGroup viewGroup) {
        final View inflate = this.inflater.inflate(R.layout.adapter_spinner, viewGroup, false);
        ((ImageView)inflate.findViewById(R.id.img_icon)).setBackgroundResource(R.drawable.ic_launcher);
        ((TextView)inflate.findViewById(R.id.txt_item_name)).setText(((StringPair)this.items.get(n)).second);
        ((TextView)inflate.findViewById(R.id.txt_item_id)).setText(((StringPair)this.items.get(n)).first);
        // The tags use string resource ids as keys; readers must call getTag with R.string.item_id
        // and R.string.item_text.
        inflate.setTag(R.string.item_id, ((StringPair)this.items.get(n)).first);
        inflate.setTag(R.string.item_text, ((StringPair)this.items.get(n)).second);
        return inflate;
    }

    public final View getDropDownView(final int n, final View view, final ViewGroup viewGroup) {
        return this.buildView(n, viewGroup);
    }

    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        return this.buildView(n, viewGroup);
    }

    public SpinnerItemAdapter(final Activity activity, final ArrayList items) {
        super(activity, R.layout.adapter_spinner, items);
        this.items = items;
        this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
