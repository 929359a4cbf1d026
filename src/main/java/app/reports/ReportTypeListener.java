/*
 * Maps the selected spinner label, by exact text, to activity.accountType: the first three labels
 * give "1", "3" and "2". The fourth label shows a toast and falls back to "1". Any other label
 * leaves accountType unchanged.
 */
package app.reports;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solmevik.phone.app.Reports.AccountRepActivity;

public final class ReportTypeListener implements AdapterView.OnItemSelectedListener {
    public final AccountRepActivity activity;

    public ReportTypeListener(AccountRepActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();
        // A switch on a String compares with equals, so labels must match exactly, including any
        // whitespace.
        switch (item) {
            case "تجميع بحسب العمليه":
                activity.accountType = "1";
                break;
            case "تجميع بحسب اليوم":
                activity.accountType = "3";
                break;
            case "تفصيلي":
                activity.accountType = "2";
                break;
            case "حدد نوع التقرير":
                Toast.makeText(activity.getApplicationContext(), "Forward Button is clicked", Toast.LENGTH_LONG).show();
                activity.accountType = "1";
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
