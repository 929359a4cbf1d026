/*
 * Validates the add-network form and submits it as a MANAGEWIFINET request. Checks run in order
 * and stop at the first failure, each showing an error dialog. Only when all pass are a user token
 * and an operation token built with the smstext_parser separator. Both tokens are encrypted with
 * the user code and sent as DoReqOp, together with the photo and logo encoded as Base64.
 */
package app.wifi.listeners;

import android.view.View;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.RequestModel;
import com.solmevik.phone.app.web.Crypto;
import com.solmevik.phone.app.wifi_service.Add_NetWork_Activity;

import app.handlers.AppState;
import app.handlers.ReqUtils;
import app.util.AppHelper;

import app.json.JsonSerializer;

import org.json.JSONObject;

public final class SubmitNetworkListener implements View.OnClickListener {

    public final Add_NetWork_Activity activity;

    @Override
        public final
    void onClick(View v) {

        Add_NetWork_Activity netActivity = this.activity;

        boolean validate;
        // The name must not be empty.
        if (netActivity.nameEdit.getText().toString().length() != 0 && !aavax.xml.stream.ScreenText.fieldTextEquals(netActivity.nameEdit, "")) {
            // The SSID field must hold exactly nine characters and start with "7", e.g.
            // "712345678" passes, while "71234567" (eight characters) and "812345678" fail.
            if (netActivity.ssidEdit.getText().toString().length() != 0 && !aavax.xml.stream.ScreenText.fieldTextEquals(netActivity.ssidEdit, "") && androidx.fragment.app.FieldText.length(netActivity.ssidEdit) == 9 && netActivity.ssidEdit.getText().toString().startsWith("7")) {
                // Pickers are checked by their visible text, but the values sent later are their
                // tags.
                if (aavax.xml.stream.ScreenText.fieldTextEquals(netActivity.typeSpinner, "")) {
                    aavax.xml.stream.ScreenText.showMessage(netActivity.context, R.string.act_error, netActivity.context.getResources().getString(R.string.act_incorrect_user_province), netActivity.context);
                    validate = false;
                } else if (aavax.xml.stream.ScreenText.fieldTextEquals(netActivity.securitySpinner, "")) {
                    aavax.xml.stream.ScreenText.showMessage(netActivity.context, R.string.act_error, netActivity.context.getResources().getString(R.string.act_incorrect_user_gove), netActivity.context);
                    validate = false;
                } else if (netActivity.photoUri == null || netActivity.logoUri == null) {
                    aavax.xml.stream.ScreenText.showMessage(netActivity.context, R.string.act_error, netActivity.context.getResources().getString(R.string.act_sim_wrong_imgs), netActivity.context);
                    validate = false;
                } else {
                    validate = true;
                }
            } else {
                aavax.xml.stream.ScreenText.showMessage(netActivity.context, R.string.act_error, "رقم الهاتف غير صحيح الرجاء التأكد من ادخال رقم هاتف محمول !", netActivity.context);
                // Focus only moves back to the field for the name and SSID checks.
                netActivity.ssidEdit.requestFocus();
                validate = false;
            }
        } else {
            aavax.xml.stream.ScreenText.showMessage(netActivity.context, R.string.act_error, "اسم الخدمة غير صحيح الرجاء التأكد من تعبئة الحقل!", netActivity.context);
            netActivity.nameEdit.requestFocus();
            validate = false;
        }

        if (validate) {
            AppState.showProgress(netActivity.context);
            // The same separator resource that reply handlers split on joins every token field.
            String splitter = netActivity.context.getResources().getString(R.string.smstext_parser);
            StringBuilder builder = new StringBuilder();
            androidx.fragment.app.FieldText.appendAll(builder, AppHelper.userPhone, splitter, splitter, "MANAGEWIFINET");
            String stringBuilder = builder.append(splitter).append(Crypto.getDeviceInfo(netActivity.context)).toString();
            String operationId = "1";
            // Operation token fields in order: "1", trimmed name, SSID and password, then the type
            // and security tags.
            String otp = operationId
                    + splitter
                    + netActivity.nameEdit.getText().toString().trim()
                    + splitter
                    + netActivity.ssidEdit.getText().toString().trim()
                    + splitter
                    + netActivity.passwordEdit.getText().toString().trim()
                    + splitter
                    + netActivity.typeSpinner.getTag().toString()
                    + splitter
                    + netActivity.securitySpinner.getTag().toString();
            // Photo first, then logo; this order sets their positions in the request's image
            // array.
            String[] arabic = {
                    ReqUtils.encodeBitmapToBase64(netActivity.photoBitmap),
                    ReqUtils.encodeBitmapToBase64(netActivity.logoBitmap)};
            try {
                AppRequestTyped request = new AppRequestTyped<>();
                JsonSerializer converter = new JsonSerializer();
                request.AppId = AppHelper.agentVersion;
                // parseLong throws for a non-numeric userEmail, and the catch below then shows the
                // message as a warning.
                request.UserOID = Long.parseLong(AppHelper.userEmail);
                request.UserToken = Crypto.encrypt(stringBuilder, AppHelper.userCode);
                request.OperationToken = Crypto.encrypt(otp, AppHelper.userCode);
                RequestModel model = new RequestModel();
                request.RequestData = model;
                // The Base64 images travel in the request model's image array, the same slot
                // SubmitCardsListener uses for card codes.
                model.setImages(arabic);
                JSONObject object = new JSONObject(converter.toJson(request));
                // The reply is handled by an AddNetWorkResultListener bound to this activity.
                new DoOperation(netActivity.context, object, "DoReqOp").SenReqDate(new AddNetWorkResultListener(netActivity));
            } catch (Exception e) {
                e.printStackTrace();
                aavax.xml.stream.ScreenText.showMessage(netActivity.context, R.string.act_warning, e.getMessage(), netActivity.context);
            }

        }
    }

    public SubmitNetworkListener(Add_NetWork_Activity netActivity) {
        activity = netActivity;
    }
}
