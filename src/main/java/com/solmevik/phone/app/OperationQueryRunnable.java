/*
 * Builds and sends the operations query for OperationAppActivity on the thread of the Handler it
 * is posted to. The sender string carries the phone number, an empty field, the ApplQuery action
 * and device info. The query carries userId, lastRowId, two empty fields, orderId and companyId,
 * all joined by the separator resource. The response goes to an AppQueryResponseHandler for the
 * activity, and a failure to send shows a dialog.
 */
package com.solmevik.phone.app;

import app.handlers.AppQueryResponseHandler;
import app.util.AppHelper;

import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

public final class OperationQueryRunnable implements Runnable {
    public final OperationQueryScheduler scheduler;

    public OperationQueryRunnable(OperationQueryScheduler scheduler) {
      this.scheduler = scheduler;
    }

    @Override
    public void run() {
      String separator = this.scheduler.activity.context.getResources().getString(R.string.smstext_parser);
      String sender = AppHelper.userPhone + separator + separator + "ApplQuery";
      sender = sender + separator;
      OperationAppActivity activity = this.scheduler.activity;
      sender = sender + Crypto.getDeviceInfo(activity.context);
      String userId;
      // A blank userId falls back to AppHelper.userName and is written back to the activity, so
      // later pages and refreshes query the same account.
      if(activity.userId.trim().equals("")) {
        userId = AppHelper.userName;
      } else {
        userId = activity.userId;
      }

      activity.userId = userId;
      String query = activity.userId + separator;
      query = query + activity.lastRowId;
      query = query + separator;
      query = query + "";
      query = query + separator;
      query = query + "";
      query = query + separator;
      query = query + activity.orderId;
      query = query + separator;
      query = query + activity.companyId;
      try {
        new DoOperation(sender, query, activity.context).DoOper(new AppQueryResponseHandler(activity));
      } catch (Exception e) {
        e.printStackTrace();
        AppHelper.showAccessDeniedDialog(e.getMessage(), activity.context.getResources().getString(R.string.act_warning), activity);
      }
    }
}
