/*
 * Uploads the card codes typed on the Read_From_Excle screen, one per line, as a
 * MANAGEWIFICATCARDS request. It builds a user token and an operation token joined with the
 * smstext_parser string and encrypts both with the user code. The code list goes into the request
 * model's image array, and the request is serialized to JSON and sent as DoReqOp.
 * RequestResultCallback handles the reply.
 */
package app.wifi.listeners;

import android.view.View;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.AppRequestTyped;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.VollyReq.RequestModel;
import com.solmevik.phone.app.web.Crypto;
import com.solmevik.phone.app.wifi_service.Read_From_Excle;

import app.handlers.AppState;
import app.util.AppHelper;

import java.util.Arrays;

import app.json.JsonSerializer;

import org.json.JSONObject;

public final class SubmitCardsListener implements View.OnClickListener {
    public final Read_From_Excle activity;

    @Override
        public final
    void onClick(View v) {
        String tag = Read_From_Excle.TAG;

        Read_From_Excle excelActivity = this.activity;
        String uniqueEntries = excelActivity.codesInput.getText().toString();
        // Each line becomes one code, and blank lines in the middle stay as empty strings, e.g.
        // "A\n\nB" gives three entries; trailing empty lines are dropped by split.
        String[] codes = uniqueEntries.split("\n");
        // The progress indicator shown here is dismissed by RequestResultCallback when a reply
        // arrives.
        AppState.showProgress(excelActivity.excelScreen);
        String splitter = excelActivity.excelScreen.getResources().getString(R.string.smstext_parser);
        StringBuilder builder = new StringBuilder();
        // The user phone, two separators and the operation name go into the token before the
        // device info is appended.
        androidx.fragment.app.FieldText.appendAll(builder, AppHelper.userPhone, splitter, splitter, "MANAGEWIFICATCARDS");
        String userToken = builder.append(splitter).append(Crypto.getDeviceInfo(excelActivity.excelScreen)).toString();

        String operationId = "1";
        // Operation token: "1", the type code, then the extra input only when it is not empty, so
        // an empty extra field adds no trailing separator.
        String extensionCode = operationId + splitter + excelActivity.typeCode +
                (!aavax.xml.stream.ScreenText.fieldTextEquals(excelActivity.extraInput, "") ?
                        aavax.xml.stream.ScreenText.builderOf(splitter).append(excelActivity.extraInput.getText().toString()).toString() : "");
        Arrays.asList(codes);

        try {
            AppRequestTyped request = new AppRequestTyped<>();
            JsonSerializer converter = new JsonSerializer();
            request.AppId = AppHelper.agentVersion;
            // parseLong throws if userEmail is not numeric. That failure, like any encryption or
            // JSON failure, lands in the catch and is shown as a warning dialog.
            request.UserOID = Long.parseLong(AppHelper.userEmail);
            request.UserToken = Crypto.encrypt(userToken, AppHelper.userCode);
            request.OperationToken = Crypto.encrypt(extensionCode, AppHelper.userCode);
            RequestModel model = new RequestModel();
            request.RequestData = model;
            model.setImages(codes);
            JSONObject object = new JSONObject(converter.toJson(request));
            new DoOperation(excelActivity.excelScreen, object, "DoReqOp").SenReqDate(new RequestResultCallback(excelActivity));
        } catch (Exception e) {
            e.printStackTrace();
            Read_From_Excle context = excelActivity.excelScreen;
            AppHelper.showAccessDeniedDialog(e.getMessage(), excelActivity.excelScreen.getResources()
                            .getString(R.string.act_warning)
                    , context);

        }

    }

    public SubmitCardsListener(Read_From_Excle excelActivity) {
        activity = excelActivity;
    }

}
