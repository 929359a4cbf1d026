package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.phone.app.InterntPurches.GameAdapter;

import java.util.ArrayList;

/**
 * One row per operator: its name above a grid of its games. The row's position is the category
 * index that GameAdapter passes back with a tap.
 */
public final class OperatorAdapter extends RecyclerView.Adapter<OperatorAdapter.CategoryViewHolder> {
    public final ArrayList<GameCategory> categories;
    public final Context context;

    public OperatorAdapter(ArrayList<GameCategory> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(16);
        title.setPadding(16, 16, 16, 8);
        RecyclerView games = new RecyclerView(context);
        games.setNestedScrollingEnabled(false);
        games.setLayoutManager(new GridLayoutManager(context, 3));
        row.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(games, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CategoryViewHolder(row, title, games);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        GameCategory category = categories.get(position);
        holder.title.setText(category.name);
        holder.games.setAdapter(new GameAdapter(category.transactions, position, context));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final RecyclerView games;

        public CategoryViewHolder(LinearLayout row, TextView title, RecyclerView games) {
            super(row);
            this.title = title;
            this.games = games;
        }
    }
}
