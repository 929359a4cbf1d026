/*
 * One object serving three callbacks, each of which casts the stored object to the type it needs.
 * A swipe refresh treats it as a Wifi_PaymentActivity: if the device is online it clears and
 * reloads the networks, otherwise it stops the spinner and shows a toast. A task completion treats
 * it as a ScheduledFuture and cancels it without interrupting. The component factory returns it
 * unchanged.
 */
package app.wifi.listeners;

import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.handlers.AppState;
import com.solmevik.phone.app.wifi_service.Wifi_PaymentActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.concurrent.ScheduledFuture;

public final class PaymentRefreshHandler implements SwipeRefreshLayout.OnRefreshListener, OnCompleteListener, ComponentFactory {
    public final Object activity;

    public PaymentRefreshHandler(int kind, Object activity) {
        this.activity = activity;
    }

    public PaymentRefreshHandler(Object activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        Wifi_PaymentActivity host = (Wifi_PaymentActivity) activity;
        if (AppState.isNetworkAvailable(host.context)) {
            host.networkItems.clear();
            host.loadNetworks();
        } else {
            host.refreshLayout.setRefreshing(false);
            Toast.makeText(host.context, "لا يوجد اتصال بالانترنت", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onComplete(Task task) {
        ((ScheduledFuture) activity).cancel(false);

    }

    @Override
    public Object create(ComponentContainer source) {
        return activity;
    }
}
