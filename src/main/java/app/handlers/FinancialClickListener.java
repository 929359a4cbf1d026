/*
 * Opens the financial management screen when clicked, setting that screen's static title from the
 * txt_mng string just before starting it.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.MainActivity2;
import com.solmevik.phone.app.MangmentOper.FinancialOper;
import com.solmevik.phone.app.R;

public final class FinancialClickListener implements View.OnClickListener  {
    private final MainActivity2 activity;

    public FinancialClickListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The title is handed over through a static field, so it has to be set before
        // startActivity.
        FinancialOper.title = activity.context.getResources().getString(R.string.txt_mng);
        Intent intent = new Intent(activity.context, FinancialOper.class);
        // NEW_TASK lets the start succeed even if activity.context is not an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.context.startActivity(intent);
    }
}
