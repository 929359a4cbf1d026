package callbacks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solmevik.phone.app.wifi_service.Get_Cat_Activity;

/**
 * Pull-to-refresh of the category list: the list is emptied and requested again; the reply stops
 * the refresh spinner. kind is the case of the listener group that the category list builds (2),
 * the only one in the app.
 */
public final class CategoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final Get_Cat_Activity activity;

    public CategoryRefreshListener(int kind, Get_Cat_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.items.clear();
        activity.loadCategories();
    }
}
