package app.handlers;

import com.solmevik.phone.app.RemmittanceSendActivity;

public final class SendTagHandler implements ResultListener {
    public final RemmittanceSendActivity activity;

    public SendTagHandler(RemmittanceSendActivity activity) { this.activity = activity; }

    @Override
    public final void onResult(Object selected) {
        StringPair sp = (StringPair) selected;
        this.activity.purposeSpinner.setTag(sp.first);
    }
}
