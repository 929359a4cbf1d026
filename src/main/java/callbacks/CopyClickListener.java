package callbacks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solmevik.phone.app.wifi_service.Get_Cat_Activity;

/**
 * Pull-to-refresh of the category list (kind 2): the list is emptied and requested again; the
 * reply stops the refresh spinner.
 */
public final class CopyClickListener implements SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Get_Cat_Activity activity;

    public CopyClickListener(int kind, Get_Cat_Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.items.clear();
        activity.loadCategories();
    }
}
