/*
 * Handles two callbacks for mgr_UserActivity's add-user form. A selection result stores the chosen
 * pair's first value as the user-type tag. A yes/no answer either sends the add-user request or
 * re-enables the form. On yes the form is locked, progress is shown, and an operation header plus
 * a separator-joined record built from the form fields are handed to DoOperation, whose reply goes
 * to AddUserResponseHandler. The record reads userType.getTag(), so the tag must be non-null
 * before the user confirms.
 */
package app.handlers;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.mgr_UserActivity;
import com.solmevik.phone.app.web.Crypto;

import app.callbacks.ResultCallback;
import app.util.AppHelper;

public final class AddUserCallback implements ResultListener, ResultCallback {
    public final mgr_UserActivity activity;

    public AddUserCallback(mgr_UserActivity activity) { this.activity = activity; }

    @Override
    public void onResult(Object selected) {
        // The selection must be a StringPair; any other type throws ClassCastException.
        StringPair sp = (StringPair) selected;
        this.activity.userType.setTag(sp.first);
    }

    @Override
    public void onResult(boolean yes) {
        mgr_UserActivity a = this.activity;
        if (yes) {
            a.setFieldsEnabled(false);
            AppState.showProgress(a.context);
            // The same separator resource is used by AddUserResponseHandler to split the reply.
            String sep = a.context.getResources().getString(R.string.smstext_parser);
            // The four name fields are joined with single spaces, e.g. "A B C D"; empty fields
            // still leave their spaces, giving "A  C " for blank second and fourth names.
            a.pendingText = a.firstName.getText().toString() + " " +
                         a.secondName.getText().toString() + " " +
                         a.thirdName.getText().toString() + " " +
                         a.fourthName.getText().toString();
            // The header has an empty second field, giving phone<sep><sep>AddUser<sep>deviceInfo.
            String operation = AppHelper.userPhone + sep + sep + "AddUser" + sep + Crypto.getDeviceInfo(a.context);
            String data = a.userId.getText().toString() + sep +
                        a.pendingText + sep +
                        a.password.getText().toString() + sep +
                        a.mobile.getText().toString() + sep +
                        a.postFees.getText().toString() + sep +
                        a.postFees.getText().toString() + sep +
                        a.openBalance.getText().toString() + sep +
                        a.userType.getTag().toString() + sep +
                        a.commName.getText().toString() + sep +
                        a.address.getText().toString();
            try {
                new DoOperation(operation, data, a.context).DoOper(new AddUserResponseHandler(a));
            } catch (Exception ex) {
                ex.printStackTrace();
                // An exception thrown while building or dispatching the request is shown in a
                // warning dialog owned by the activity.
                AppHelper.showAccessDeniedDialog(ex.getMessage(),
                        a.context.getResources().getString(R.string.act_warning),
                        a);
            }
        } else {
            String tag = mgr_UserActivity.titleText;
            a.setFieldsEnabled(true);
        }
    }
}
