/*
 * Shows a list of ChannelItem rows in a RecyclerView, picking one of two card layouts per row, and
 * supports text filtering through CardFilter. The constructor keeps the given list as the live
 * `items` shown on screen and copies it once into `allItems`. The filter reads from that copy and
 * rewrites `items` in place. Because `items` is the caller's own list object, filtering also
 * changes the list the caller passed in, and the copy is not refreshed if the caller changes that
 * list later.
 */
package app.wifi.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.R;

import java.util.ArrayList;
import java.util.List;

public final class CardAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Overwritten on every bind with the bound item's layout flag, so it only reflects the row
     * bound most recently.
     */
    public boolean categoryMode;

    public final Context context;

    public final List<ChannelItem> items;

    /**
     * Full set of rows copied in the constructor; CardFilter filters from it, so rows removed from
     * `items` by one query come back when the query is emptied.
     */
    public final ArrayList allItems;

    @Override
        public final
    int getItemViewType(int position) {
        // Each row's type is taken from its own item's layout flag.
        return this.items.get(position).useAltLayout ? 2 : 1;
    }

    @Override
        public final
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 gets the category layout and any other type, such as 1 from getItemViewType, gets
        // the card layout. Both share one ViewHolder, so each layout needs every id that
        // ViewHolder looks up for binding to work.
        if (viewType != 2) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.card_item, parent, false);
            return new ViewHolder(view);
        }
        View view = LayoutInflater.from(this.context).inflate(R.layout.category_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
        public final
    void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns instances of this ViewHolder.
        ViewHolder vh = (ViewHolder) holder;
        ChannelItem item = this.items.get(position);
        vh.numView.setText(item.number);
        vh.provView.setText(item.province);
        vh.titleView.setText(item.title);
        vh.goveView.setText(item.governorate);
        vh.adressView.setText(item.address);
        vh.adressView.setText(item.address);
        this.categoryMode = item.useAltLayout;
        // The image button is hidden when type is 0.
        if (item.type == 0) {
            vh.imageButton.setVisibility(View.GONE);
        } else {
            vh.imageButton.setVisibility(View.VISIBLE);
        }
        // Holders are recycled, so listeners are set again on each bind; both listeners have empty
        // click handlers.
        vh.imageButton.setOnClickListener(new NoOpClickListener());

        vh.carView.setOnClickListener(new EmptyClickListener());
    }

    @Override
        public final
    int getItemCount() {
        return this.items.size();
    }

    @Override
    public final Filter getFilter() {
        return new CardFilter(this);
    }

    public CardAdapter(Context context, ArrayList items) {
        super();
        this.context = context;
        this.items = items;
        // Taken after `items` is assigned, so it starts with the same rows in the same order but
        // is a separate list that filtering never clears.
        this.allItems = new ArrayList(this.items);
    }


    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView provView;

        public final TextView numView;

        public final TextView titleView;

        public final TextView goveView;

        public final TextView adressView;

        public final ImageButton imageButton;

        public final CardView carView;

        /**
         * Looks up all seven views once per inflated row, so onBindViewHolder can set them without
         * further lookups.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.provView = itemView.findViewById(R.id.title);
            this.numView = itemView.findViewById(R.id.num);
            this.titleView = itemView.findViewById(R.id.prov);
            this.goveView = itemView.findViewById(R.id.gove);
            this.adressView = itemView.findViewById(R.id.adress);
            this.imageButton = itemView.findViewById(R.id.image);
            this.carView = itemView.findViewById(R.id.carView);
        }
    }
}
