/*
 * Opens OrdersQueryActivity with query type 1, operation code GETFINCONF and a fixed Arabic title,
 * writing those static fields before the start call, launched from BaseActivity.currentActivity as
 * a new task.
 */
package com.solmevik.phone.app.MangmentOper;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.OrdersOper.OrdersQueryActivity;

public final class ConfirmClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        OrdersQueryActivity.pageTitle="تأكيد العمليات المالية";
        OrdersQueryActivity.queryType = 1;
        OrdersQueryActivity.operationCode="GETFINCONF";

        Intent actIntent = new Intent(BaseActivity.currentActivity, OrdersQueryActivity.class);
        actIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseActivity.currentActivity.startActivity(actIntent);
    }
}
