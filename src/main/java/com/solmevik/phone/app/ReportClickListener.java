/*
 * Opens the report screen from the home footer's report button. It puts the report label string
 * into the static ReportActivity.pageTitle, then starts ReportActivity with FLAG_ACTIVITY_NEW_TASK
 * using MainActivity.instance.
 */
package com.solmevik.phone.app;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.Reports.ReportActivity;

public final class ReportClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        ReportActivity.pageTitle =
                MainActivity.instance.getResources().getString(R.string.lyt_report_label);
        Intent intent = new Intent(MainActivity.instance, ReportActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity.instance.startActivity(intent);
    }
}
