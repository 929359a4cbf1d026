/*
 * One click listener serves two screens, chosen by type: type 0 validates the ChangePass form and
 * sends its request, and any other type opens a Wi-Fi card view for a tapped channel. For GETCODE,
 * all three fields must be non-empty and free of '#', and both passwords must match. The request
 * is then JSON-encoded with encrypted user and operation tokens and answered by
 * ChangePassFinishCallback. For GETREGCODE only the code field is checked, and the request goes
 * through DoOper to ChangePassResultCallback. context and payload are cast per type, so callers
 * must pass a matching pair.
 */
package app.handlers;

import android.view.View;

import com.solmevik.phone.app.ChangePass;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;
import com.solmevik.phone.app.wifi_service.WifiCardView;

import aavax.xml.stream.ScreenText;
import app.util.AppHelper;
import app.wifi.listeners.ChannelItem;
import app.wifi.listeners.NetworkAdapter;
import app.json.JsonSerializer;
import org.json.JSONObject;

public final class ClickHandler2 implements View.OnClickListener {
	public final int type;
	public final Object context;
	public final Object payload;

	@Override
	public void onClick(View view) {
		switch (type) {
			case 0:
				ChangePass container = (ChangePass) context;
				// payload is read only in the GETREGCODE branch, where args[1] supplies the phone
				// number when AppHelper.userPhone is null.
				String[] args = (String[]) payload;
				String replacement = null;
				if (container.requestName.equals("GETCODE")) {
					if (ScreenText.fieldTextEquals(container.codeInput, "") || ScreenText.fieldTextEquals(container.newPasswordInput, "") || ScreenText.fieldTextEquals(container.confirmPasswordInput, "")) {
						AppHelper.showAccessDeniedDialog(container.activity.getResources().getString(R.string.act_incorrect_info_empty), container.activity.getResources().getString(R.string.act_error), container);
					} else if (container.codeInput.getText().toString().contains("#") || container.newPasswordInput.getText().toString().contains("#") || container.confirmPasswordInput.getText().toString().contains("#")) {
						AppHelper.showAccessDeniedDialog("البيانات التي ادخلتها تحتوي على رمز (#) الرجاء إعادة إدخال البيانات بطريقة صحيحة بحيث لاتحتوي على رمز (#)", container.activity.getResources().getString(R.string.act_error), container);
					} else if (container.newPasswordInput.getText().toString().equals(container.confirmPasswordInput.getText().toString())) {
						String separator = container.activity.getResources().getString(R.string.smstext_parser);
						// savedValue joins CHANGEPASS, a fixed version string, the device info and
						// Crypto.playerId with the separator, and is encrypted below as the user
						// token.
						container.savedValue = "CHANGEPASS" + separator + "3.4.110" + separator + Crypto.getDeviceInfo(container.activity) + separator + Crypto.playerId;
			
						// builder1 is filled by ScreenText.appendFieldText first, then the new password is appended, so
						// the OperationToken ends with the new password.
						StringBuilder builder1 = new StringBuilder();
						ScreenText.appendFieldText(container.codeInput, builder1, separator);
						String tmp2 = container.savedValue;
						String code = container.userId;
						try {
							// Progress is shown before encryption and JSON building, so an
							// exception in either reaches the catch, which dismisses it and shows
							// the exception message.
							AppState.showProgress(container.activity);
							JsonSerializer ser = new JsonSerializer();
							AppRequestTyped objectToPost = new AppRequestTyped();
							objectToPost.AppId = AppHelper.agentVersion;
							objectToPost.UserID = code;
							objectToPost.UserToken = Crypto.encrypt(tmp2, "");
							objectToPost.OperationToken = Crypto.encrypt(builder1.append(container.newPasswordInput.getText().toString()).toString(), "");
							// The request object is turned into JSON text by JsonSerializer and
							// then parsed into the JSONObject that this DoOperation constructor
							// takes.
							JSONObject jsobj = new JSONObject(ser.toJson(objectToPost));
							DoOperation doOper = new DoOperation(container.activity, jsobj, "Req");
							doOper.SenReqDate(new ChangePassFinishCallback(container));
						} catch (Exception e) {
							AppState.dismissProgress();
							e.printStackTrace();
							AppHelper.showAccessDeniedDialog(e.getMessage(), container.activity.getResources().getString(R.string.act_warning), container);
						}
					} else {
						AppHelper.showAccessDeniedDialog(container.activity.getResources().getString(R.string.act_passworderror), container.activity.getResources().getString(R.string.act_error), container);
					}
				} else {
					// Request names other than GETCODE and GETREGCODE make the click do nothing.
					if (container.requestName.equals("GETREGCODE")) {
						if (!ScreenText.fieldTextEquals(container.codeInput, "")) {
							if (!container.codeInput.getText().toString().contains("#")) {
								String msisdn = AppHelper.userPhone == null ? args[1] : AppHelper.userPhone;
								String separator = container.activity.getResources().getString(R.string.smstext_parser);
								// savedValue here is the phone, the current time in milliseconds,
								// REGDEV and the device info, joined by the separator, so the
								// header text changes on every send.
								container.savedValue = ScreenText.builderOf(msisdn, separator).append(System.currentTimeMillis())
									.append(separator).append("REGDEV").append(separator).append(Crypto.getDeviceInfo(container.activity)).toString();
								StringBuilder builder1 = new StringBuilder();
								ScreenText.appendFieldText(container.codeInput, builder1, separator);
								// The operation text is what ScreenText.appendFieldText wrote, followed by
								// deviceNumber.
								replacement = builder1.append(container.deviceNumber).toString();
								String tmp2 = container.savedValue;
								// Unlike the GETCODE branch, progress is shown before the try, and
								// the catch still dismisses it if building or sending fails.
								AppState.showProgress(container.activity);
								try {
									DoOperation doOper = new DoOperation(tmp2, replacement, container.activity);
									doOper.DoOper(new ChangePassResultCallback(container));
								} catch (Exception e) {
									AppState.dismissProgress();
									e.printStackTrace();
									AppHelper.showAccessDeniedDialog(e.getMessage(), container.activity.getResources().getString(R.string.act_warning), container);
								}
							} else {
								AppHelper.showAccessDeniedDialog("البيانات التي ادخلتها تحتوي على رمز (#) الرجاء إعادة إدخال البيانات بطريقة صحيحة بحيث لاتحتوي على رمز (#)", container.activity.getResources().
									getString(R.string.act_error), container);
							}
						} else {
							AppHelper.showAccessDeniedDialog(container.activity.getResources().getString(R.string.act_incorrect_info_empty), container.activity.getResources().getString(R.string.act_error), container);
						}
					}
				}
				break;
			default:
				NetworkAdapter holder = (NetworkAdapter) context;
				ChannelItem item = (ChannelItem) payload;
				// The channel number loses its parentheses and outer spaces, so "(12) " becomes
				// "12". It and the trimmed title are stored in static fields of NetworkAdapter and
				// WifiCardView before setup() runs.
				NetworkAdapter.lastCategory = item.number.replace("(", "").replace(")", "").trim();
				NetworkAdapter.lastRegion = item.title.trim();
				WifiCardView cardView = new WifiCardView(holder.context);
				WifiCardView.serviceTitle = NetworkAdapter.lastRegion;
				WifiCardView.networkId = NetworkAdapter.lastCategory;
				cardView.setup();
				break;
		}
	};

	public ClickHandler2(int type, Object context, Object payload) {
		this.type = type;
		this.context = context;
		this.payload = payload;
	}
}
