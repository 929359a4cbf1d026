package app.handlers;

import android.widget.Toast;

import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

public final class NotificationsResponseHandler implements getReqResult {
    public final MainActivity activity;

    public NotificationsResponseHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getErrorValue(String value) {
        
    }

    @Override
    public void getValue(String value) {
        String smsParserStr = MainActivity.instance.getResources().getString(R.string.smstext_parser);
        String[] parts = value.split(smsParserStr);
        String successStr = MainActivity.instance.getResources().getString(R.string.act_status_success);
        String holdStr = "HOLD";
        
        // On success, progress is shown while parts[2] is parsed on MessageSplitHandler, triggered
        // from a separate thread.
        if (parts[0].toUpperCase().equals(successStr) || parts[0].toUpperCase().equals(holdStr)) {
            AppState.showProgress(MainActivity.instance);
            String payload = parts[2];
            MessageSplitHandler splitHandler = new MessageSplitHandler(activity, payload);
            DelayedEmptyThread thread = new DelayedEmptyThread(splitHandler);
            thread.start();
        } else {
            // On failure the toast is parts[1] followed by a fixed Arabic text saying there are no
            // new notifications.
            String message = parts[1] + "لا توجد اي اشعارات جديدة";
            Toast.makeText(MainActivity.instance, message, Toast.LENGTH_LONG).show();
        }
    }
}
