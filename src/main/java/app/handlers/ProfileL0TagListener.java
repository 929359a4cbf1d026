package app.handlers;

import com.solmevik.phone.app.sys_ProfileActivity;

public final class ProfileL0TagListener implements ResultListener {
    private final sys_ProfileActivity activity;
    public ProfileL0TagListener(sys_ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // The result must be a StringPair. Its first value becomes the gateway spinner's tag.
        StringPair values = (StringPair) result;
        activity.gatewaySpinner.setTag(values.first);
    }
}
