package dates;

import android.content.Intent;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.RepViewerActivity;
import com.solmevik.phone.app.Reports.InandOutTransferActivity;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.util.AppHelper;

/**
 * The reply handler of the incoming/outgoing transfers report (FeedTotals), which is sent from the
 * screen on top (BaseActivity.currentActivity).
 */
public final class TransfersReportResponseHandler implements getReqResult {

    /** "OK#report" opens the report under the title shown on the screen; anything else is shown as an error. */
    @Override
    public void getValue(String response) {
        BaseActivity host = BaseActivity.currentActivity;
        if (response.length() > 3 && response.substring(0, 3).toUpperCase().equals("OK#")) {
            RepViewerActivity.reportContent = response.substring(3);
            RepViewerActivity.reportTitle = host instanceof InandOutTransferActivity
                    ? ((InandOutTransferActivity) host).operTitleView.getText().toString()
                    : host.getResources().getString(R.string.lyt_report_details_title);
            Intent intent = new Intent(host, RepViewerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            host.startActivity(intent);
        } else {
            AppHelper.showAccessDeniedDialog(response, host.getResources().getString(R.string.act_fail), host);
        }
    }

    /** DoOperation has already shown the error and closed the progress. */
    @Override
    public void getErrorValue(String message) {
    }
}
