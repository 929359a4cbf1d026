package app.payment;

import android.content.Context;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solmevik.phone.app.ChannelSer.GetChannelsActivity;
import com.solmevik.phone.app.Reports.TotalPaymentActivity;

import app.handlers.AppState;
import app.handlers.ResultListener;
import app.handlers.StringPair;

/**
 * Two roles, by the screen that builds it: kind 0 is the pull-to-refresh of the channel list
 * (GetChannelsActivity), kind 1 the type picker of TotalPaymentActivity, which keeps the picked
 * transaction id as the spinner's tag.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener, ResultListener {
    public final Context context;

    /** Each method serves one kind, so kind itself is not kept. */
    public RefreshListener(int kind, Context context) {
        this.context = context;
    }

    @Override
    public final void onRefresh() {
        GetChannelsActivity host = (GetChannelsActivity) context;
        // Online, the list is emptied and requested again; the reply stops the spinner. Offline,
        // the current list stays.
        if (AppState.isNetworkAvailable(host)) {
            host.channels.clear();
            host.loadChannels();
        } else {
            host.swipeRefresh.setRefreshing(false);
            Toast.makeText(host, "لا يوجد اتصال بالانترنت", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onResult(Object item) {
        ((TotalPaymentActivity) context).typeSpinner.setTag(((StringPair) item).first);
    }
}
