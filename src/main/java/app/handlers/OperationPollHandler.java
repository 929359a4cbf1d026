/*
 * Handler that loads the next batch of operations in OperationAppActivity when a message arrives,
 * unless no last row id is known yet or the end has been reached.
 */
package app.handlers;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;

import app.util.AppHelper;

import com.solmevik.phone.app.OperationAppActivity;

public final class OperationPollHandler extends Handler {
    public final OperationAppActivity activity;

    public OperationPollHandler(OperationAppActivity operationAppActivity) {
        this.activity = operationAppActivity;
    }

    @Override
    @TargetApi(16)
    public void handleMessage(Message message) {
        OperationAppActivity activity = this.activity;
        if(activity.lastRowId.equals("") || activity.endReached) {
            return;
        }
        // A blank or whitespace-only userId falls back to the logged-in user name.
        activity.userId = activity.userId.trim().equals("") ? AppHelper.userName : activity.userId;
        activity.loadOperations();
    }
}
