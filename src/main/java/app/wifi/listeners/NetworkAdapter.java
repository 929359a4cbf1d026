/*
 * Feeds a RecyclerView with ChannelItem entries and lets them be filtered by title. Each entry
 * picks one of two layouts and fills five text fields. Unless its type is 0, the entry also shows
 * a favourite button tinted by its stored state. That button gets a FavoriteClickListener that
 * toggles the database row, and the surrounding container gets a ClickHandler2. getFilter hands
 * out a NetworkFilter that rebuilds the items list from the originalItems snapshot.
 */
package app.wifi.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.AppState;
import app.handlers.ClickHandler2;
import app.handlers.NcDatabaseHelper;
import com.solmevik.phone.app.R;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class NetworkAdapter extends RecyclerView.Adapter implements Filterable {

    public final Context context;
    public final NcDatabaseHelper dbHelper;
    static public String lastCategory, lastRegion;
    /**
     * The same list object the caller passed in, so NetworkFilter's clear and addAll change the
     * caller's list too.
     */
    public final List<ChannelItem> items;
    /**
     * Copied once at construction, so entries added to the caller's list later are never seen by
     * the filter.
     */
    public final ArrayList originalItems;
    public boolean useAltLayout;
    /**
     * Static and shared by every adapter; it holds whichever value was written last, either by
     * binding or by a favourite click.
     */
    public static Boolean favoriteState = false;

    public NetworkAdapter(Context context, ArrayList items) {
        this.context = context;
        this.dbHelper = AppState.prefs;
        this.items = items;
        this.originalItems = new ArrayList(items);
    }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its type from the flag of the entry at that position.
        return items.get(position).useAltLayout ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = (viewType == 2)
                ? inflater.inflate(R.layout.category_item, parent, false)
                : inflater.inflate(R.layout.card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ChannelItem entry = items.get(position);

        viewHolder.number.setText(entry.number);
        viewHolder.title.setText(entry.title);
        viewHolder.province.setText(entry.province);
        viewHolder.governorate.setText(entry.governorate);
        viewHolder.address.setText(entry.address);
        viewHolder.address.setText(entry.address);

        // Written while binding and holds the flag of the most recently bound entry.
        this.useAltLayout = entry.useAltLayout;

        // Type 0 entries hide the favourite button. Any other type shows it, red when favorite is
        // "2" and gray for any other value.
        if (entry.type == 0) {
            viewHolder.favButton.setVisibility(View.GONE);
        } else {
            viewHolder.favButton.setVisibility(View.VISIBLE);
            if (entry.favorite.equals("2")) {
                viewHolder.favButton.setColorFilter(ContextCompat.getColor(context, R.color.Red));
                favoriteState = true;
            } else {
                viewHolder.favButton.setColorFilter(ContextCompat.getColor(context, R.color.gray1_yem));
                favoriteState = false;
            }
        }
        // Listeners are created anew on every bind, so a recycled holder acts on the entry now at
        // its position.
        viewHolder.favButton.setOnClickListener(new FavoriteClickListener(this, entry, viewHolder));
        ClickHandler2 listener = new ClickHandler2(1, this, entry);
        viewHolder.favContainer.setOnClickListener(listener);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView number;
        public final TextView province;
        public final TextView governorate;
        public final TextView address;
        public final ImageButton favButton;
        public final LinearLayout favContainer;
        /**
         * Looks up each child view once, so binding does not repeat findViewById calls.
         */
        public ViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.title);
            this.number = view.findViewById(R.id.num);
            this.province = view.findViewById(R.id.prov);
            this.governorate = view.findViewById(R.id.gove);
            this.address = view.findViewById(R.id.adress);
            this.favContainer = view.findViewById(R.id.liner_fav);
            this.favButton = view.findViewById(R.id.image);
            CardView carView = view.findViewById(R.id.carView);
        }
    }

    @Override
    public Filter getFilter() {
        return new NetworkFilter(this);
    }
}
