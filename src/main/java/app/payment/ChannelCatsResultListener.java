/*
 * Handles the reply to a channel-category request. It hides the progress indicator and splits the
 * reply on the smstext_parser resource string. When the second field is neither empty nor "0",
 * that field goes to a new ChannelsParseHandler, and a ParseHandlerThread then signals that
 * handler from a background thread.
 */
package app.payment;

import com.solmevik.phone.app.ChannelSer.ChannelsCategoryActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.handlers.AppState;

public final class ChannelCatsResultListener implements getReqResult {

    public final ChannelsCategoryActivity activity;

    @Override
    public final void getErrorValue(String error) {
    }

    @Override
    public final void getValue(String response) {
        AppState.dismissProgress();
        // The reply must split into at least two fields, because parts[1] is read without a length
        // check.
        String[] parts = response.split(this.activity.self.getResources().getString(R.string.smstext_parser));
        if(!parts[1].equals("") && !parts[1].equals("0")) {
            String label = parts[1];
            ChannelsParseHandler handler = new ChannelsParseHandler(this.activity, label);
            new ParseHandlerThread(handler).start();
        }
    }

    public ChannelCatsResultListener(ChannelsCategoryActivity activity) {
        super();
        this.activity = activity;
    }
}
