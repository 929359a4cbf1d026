/*
 * Opens the orders query screen when clicked. Just before the screen starts, it resets that
 * screen's static title, query type and operation code to "GETManualOps".
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.MainActivity2;
import com.solmevik.phone.app.OrdersOper.OrdersQueryActivity;

public final class OrdersQueryClickListener implements View.OnClickListener {

    private final MainActivity2 activity;

    public OrdersQueryClickListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // These static fields are reset on every click, so values left over from an earlier launch
        // don't carry over.
        OrdersQueryActivity.pageTitle = null;
        OrdersQueryActivity.queryType = 0;
        OrdersQueryActivity.operationCode = "GETManualOps";
        Intent pendingActPage = new Intent(activity.context, OrdersQueryActivity.class);
        pendingActPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.context.startActivity(pendingActPage);
    }
}
