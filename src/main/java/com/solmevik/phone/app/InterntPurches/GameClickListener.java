package com.solmevik.phone.app.InterntPurches;

import android.view.View;

/**
 * Forwards a card tap to the static GameAdapter.listener with this adapter's category and
 * holder.getAdapterPosition().
 */
public final class GameClickListener implements View.OnClickListener {
    public final GameAdapter adapter;
    public final GameAdapter.GameViewHolder holder;

    public GameClickListener(GameAdapter adapter, GameAdapter.GameViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        GameAdapter.listener.onGameClick(adapter.category, (holder.getAdapterPosition()));
    }
}
