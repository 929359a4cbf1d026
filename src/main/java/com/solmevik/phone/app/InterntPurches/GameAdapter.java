/*
 * Lists the transactions of one category as cards, each with a name and a Glide-loaded icon.
 * onCreateViewHolder inflates sub_game_item and GameViewHolder finds its three views.
 * onBindViewHolder fills those views and attaches a GameClickListener, which passes the adapter's
 * category and the tapped position to the static listener. Because that listener is static, it is
 * shared by all adapters, so the screen that sets it receives every tap.
 */
package com.solmevik.phone.app.InterntPurches;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import games.TransactionItem;

public final class GameAdapter extends RecyclerView.Adapter {

    /**
     * Static, so the last assignment applies to every instance; it is null until a screen sets it
     * and again after that screen clears it.
     */
    public static OnGameClickListener listener;
    public int mode;
    public final List<TransactionItem> games;
    public final Context context;
    public final int category;

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionItem game = this.games.get(position);
        // Rows are filled only in mode 1; in any other mode a recycled view keeps whatever it
        // showed before.
        if (this.mode == 1) {
            String title = game.name;
            ((GameViewHolder) holder).title.setText(title);
            try {
                // Glide.with throws IllegalArgumentException for a destroyed activity; the catch
                // leaves the row without an icon instead of failing the bind.
                Glide.with(context).load(game.iconUrl).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(((GameViewHolder) holder).logo);
            } catch (IllegalArgumentException ignored) {

            }
            // A new listener per bind holds the holder, not the position, so a tap reads the
            // position that is current when the tap happens.
            GameClickListener clickListener = new GameClickListener(this, (GameViewHolder) holder);
            ((GameViewHolder) holder).card.setOnClickListener(clickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_game_item, parent, false);
        return new GameAdapter.GameViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.games.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Mode 1 gives view type 1 and any other mode gives 3; onCreateViewHolder inflates the
        // same layout for both.
        return this.mode == 1 ? 1 : 3;
    }

    public GameAdapter(ArrayList games, int category, Context context) {

        // The constructor ends with mode 1, so bound rows are filled unless mode is later changed
        // through the public field.
        this.mode = 0;
        this.mode = 1;
        this.games = games;
        this.context = context;
        this.category = category;
    }

    public static final class GameViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView logo;
        public final LinearLayout card;

        public GameViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.game_name);
            this.logo = itemView.findViewById(R.id.game_logo);
            this.card = itemView.findViewById(R.id.game_card);
        }
    }

    public interface OnGameClickListener {
        void onGameClick(int category, int index);
    }
}
