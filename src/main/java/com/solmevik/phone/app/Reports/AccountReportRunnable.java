/*
 * Runs after AccountReportClickListener posts it. It picks the account, falling back to
 * AppHelper.userName, writes that account and the details title into AccountRepActivity's static
 * fields, then starts AccountRepActivity in a new task. The intent carries no extras, so the
 * statics must be set before startActivity.
 */
package com.solmevik.phone.app.Reports;

import android.content.Intent;

import app.util.AppHelper;

import com.solmevik.phone.app.R;

public final class AccountReportRunnable implements Runnable {

    public final AccountReportClickListener clickListener;

    public AccountReportRunnable(AccountReportClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
AccountReportClickListener listener = clickListener;
        ReportActivity reportActivity = this.clickListener.reportActivity;
        // An empty string means no user was picked. The fallback is written back to the activity,
        // so later reports launched from it also use the logged-in user.
        reportActivity.userAccount = reportActivity.userAccount.equals("") ? AppHelper.userName : listener.reportActivity.userAccount;
        AccountRepActivity.accountId = listener.reportActivity.userAccount;
        AccountRepActivity.titleText = listener.reportActivity.getString(R.string.detailsofreports);
        Intent intent =new Intent(listener.reportActivity.context,AccountRepActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        listener.reportActivity.startActivity(intent);

    }


}
