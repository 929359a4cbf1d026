/*
 * Processes the JSON reply fetched at splash time and saves the customer-info strings and the
 * location tables into AppState.prefs. ResCode 1 or 9 counts as success, and any other code shows
 * ResMsg in a failure dialog. A missing field or a parse error is only logged under the SplashExp
 * tag.
 */
package app.handlers;

import android.util.Log;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.SplashActivity;
import com.solmevik.phone.app.VollyReq.getJsonResult;

import app.util.AppHelper;
import org.json.JSONObject;

public final class SplashJsonCallback implements getJsonResult {
	public final SplashActivity activity;

	@Override
	public void getObjValue(JSONObject jsonObj) {
		AppState.dismissProgress();
		try {
			String type = jsonObj.getString("ResMsg");
			int code = jsonObj.getInt("ResCode");
			SplashActivity host = activity;
			if (code == 1 || code == 9) {
				JSONObject contentObject = jsonObj.getJSONObject("ResObject");
				String[] keys = {
						"About",
						"Conditions",
						"ContactInfo",
						"CustomerServiceNumbers",
						"ProviderNumber",
						"whatsapp",
						"Telegram",
						"facebook",
						"snapchat",
						"instegram",
						"youTube"
				};
				// values follows the order of keys, which is the order saveCustomerInfo receives
				// them in. A missing key throws, so nothing is saved.
				String[] values = new String[keys.length];
				for (int i = 0; i < keys.length; i++) {
					values[i] = contentObject.getString(keys[i]);
				}
				boolean customerInfoSaved = AppState.prefs.saveCustomerInfo(values);
				// States are saved only if customer info was saved, and Governories only if States
				// were, so a failed step stops the ones after it.
				if (customerInfoSaved) {
					if (AppState.prefs.saveStates(SplashActivity.splitToTable(contentObject.getString("States")))) {
						AppState.prefs.saveGovernories(SplashActivity.splitToTable(contentObject.getString("Governories")));
					}
				}
			} else {
				AppHelper.showAccessDeniedDialog(type, host.context.getResources().getString(R.string.act_fail), host.context);
			}
		} catch (Exception e) {
			Log.v("SplashExp", e.getMessage());
		}
	}

	public SplashJsonCallback(SplashActivity activity) {
		this.activity = activity;
	}
}
