/*
 * When a gateway is selected, stores the first string of the chosen pair as the gateway spinner's
 * tag. The result passed in must be a StringPair.
 */
package app.handlers;

import com.solmevik.phone.app.sys_ProfileActivity;

public final class ProfileGatewayTagSetter implements ResultListener {
    private final sys_ProfileActivity activity;
    public ProfileGatewayTagSetter(sys_ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        StringPair values = (StringPair) result;
        activity.gatewaySpinner.setTag(values.first);
    }
}
