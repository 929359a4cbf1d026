/*
 * Handles a tap on the account-report card. It stores the details title on the owning
 * ReportActivity, then posts an AccountReportRunnable to that activity's balance view, so the
 * screen launch runs later on the UI thread.
 */
package com.solmevik.phone.app.Reports;

import android.view.View;

import com.solmevik.phone.app.R;

public final class AccountReportClickListener implements View.OnClickListener {
    public final ReportActivity reportActivity;

    public AccountReportClickListener(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }

    @Override
    public void onClick(View v) {
        reportActivity.getString(R.string.detailsofreports);
        reportActivity.selectedTitle = reportActivity.getString(R.string.detailsofreports);
        reportActivity.balanceView.post(new AccountReportRunnable(this));

    }

}
