package app.handlers;

import android.widget.Toast;

import app.util.AppHelper;

import com.solmevik.phone.app.OperationAppActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

public final class AppQueryResponseHandler implements getReqResult {
    public final OperationAppActivity activity;

    public AppQueryResponseHandler(OperationAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getErrorValue(String value) {
        activity.swipeRefresh.setRefreshing(false);
        activity.loadingMore = false;
        Toast.makeText(activity.context, activity.context.getResources().getString(R.string.act_fail), Toast.LENGTH_LONG).show();
    }

    @Override
    public void getValue(String value) {
        String appLQueryStr = "APPLQUERY".toUpperCase();
        String smsParserStr = activity.context.getResources().getString(R.string.smstext_parser);
        String[] parts = value.split(smsParserStr);
        // Refresh and loading flags are cleared before parsing so another load can start.
        activity.swipeRefresh.setRefreshing(false);
        activity.loadingMore = false;
        
        String successStr = activity.context.getResources().getString(R.string.act_status_success);
        String holdStr = "HOLD";
        
        // Failure stops further loading. With three parts only parts[2] is toasted; otherwise the
        // full reply goes to a dialog.
        if (!parts[0].toUpperCase().equals(successStr) && !parts[0].toUpperCase().equals(holdStr)) {
            activity.endReached = true;
            if (parts.length >= 3) {
                String message = parts[2];
                Toast.makeText(activity.context, message, Toast.LENGTH_LONG).show();
            } else {
                AppHelper.showAccessDeniedDialog(value, activity.context.getResources().getString(R.string.act_fail), activity);
            }
        } else {
            String trQueryStr = "TRQuery".toUpperCase();
            
            // Only APPLQUERY or TRQUERY replies are parsed. Any other name leaves the search
            // button unchanged.
            if (parts[1].toUpperCase().equals(appLQueryStr) || parts[1].toUpperCase().equals(trQueryStr)) {
                String payload = parts[2];
                // Parsing runs on ResultParserHandler, triggered from DelayedPingThread.
                ResultParserHandler resultHandler = new ResultParserHandler(activity, payload);
                DelayedPingThread thread = new DelayedPingThread(resultHandler);
                thread.start();
                activity.searchButton.setEnabled(true);
            }
        }
    }
}
