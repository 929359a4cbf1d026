package app.wifi.listeners;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.wifi_service.Add_NetWork_Activity;

import app.handlers.AppState;
import app.handlers.ResultListener;
import app.handlers.StringPair;
import app.payment.listeners.StringResUtils;

import java.util.ArrayList;

/**
 * Listener for {@link Add_NetWork_Activity}: handles the submit response
 * (implements {@link getReqResult}) and refreshes the security spinner when a
 * type is picked (implements {@link ResultListener}).
 */
public final class AddNetWorkResultListener implements getReqResult, ResultListener {
    public final Add_NetWork_Activity activity;

    public AddNetWorkResultListener(Add_NetWork_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void getErrorValue(String responseBody) {
        // no-op
    }

    @Override
    public void getValue(String responseBody) {
        AppState.dismissProgress();

        // Field 0 of the reply is the status and field 2 the message text.
        String[] payload = StringResUtils.splitByResource(activity.context, R.string.smstext_parser, responseBody);
        // Statuses other than OK or HOLD, ignoring case, take the first branch, where only ERROR
        // shows a dialog with field 2.
        boolean isBySystemAdmin = !payload[0].toUpperCase().equals("OK") && !payload[0].toUpperCase().equals("HOLD");
        if (isBySystemAdmin) {
            if (payload[0].toUpperCase().equals("ERROR")) {
                aavax.xml.stream.ScreenText.showMessage(
                        activity.context, R.string.act_error, payload[2], activity.context
                );
            }
        } else if (payload[2].equals("") && payload[2].length() == 0) {
            // empty message: nothing to show
        } else {
            aavax.xml.stream.ScreenText.showMessage(activity.context, R.string.act_warning, "\u062a\u0645 \u0627\u0631\u0633\u0627\u0644 \u0627\u0644\u0637\u0644\u0628 \u0628\u0646\u062c\u0627\u062d \u064a\u0631\u062c\u0627\u0621 \u0645\u0631\u0627\u062c\u0639\u0629 \u0645\u062f\u064a\u0631 \u0627\u0644\u0646\u0638\u0627\u0645 \u0644\u0645\u062a\u0627\u0628\u0639\u0629 \u062d\u0627\u0644\u0629 \u0627\u0644\u062e\u062f\u0645\u0629", activity.context);
        }
    }

    /**
     * Called when a type is picked: stores its id as the type spinner's tag and reloads the
     * security spinner from the stored "GOVE" items for that id.
     */
    @Override
    public void onResult(Object response) {
        Add_NetWork_Activity current = activity;
        StringPair pair = (StringPair) response;
        current.typeSpinner.setTag(pair.first);
        ArrayList<StringPair> region = AppState.prefs.getAdministrationList("GOVE", pair.first);
        // With no stored items the security spinner keeps its old entries, though its selection is
        // still reset below.
        if (region != null) {
            current.photoHolder.fillSpinner(current.securitySpinner, region, current.context);
        }
        current.securitySpinner.selectionListener = new ImagePickCallback(current);
        // Resetting to tag "0" and empty text keeps a choice made for the previous type from
        // carrying over.
        current.securitySpinner.setTag("0");
        current.securitySpinner.setText("");
    }
}
