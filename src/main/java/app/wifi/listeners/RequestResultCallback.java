/*
 * Handles the server reply to the card upload that SubmitCardsListener sends. The reply is split
 * on the smstext_parser resource. OK or HOLD with a non-empty field 1 shows a success dialog and
 * calls the activity's afterSend. ERROR shows fields 0 and 2 joined. Anything else is ignored.
 */
package app.wifi.listeners;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.wifi_service.Read_From_Excle;

import app.handlers.AppState;
import app.util.AppHelper;

public final class RequestResultCallback implements getReqResult {

    public final Read_From_Excle activity;

    @Override
        public final
    void getValue(String rec) {
        AppState.dismissProgress();
        Read_From_Excle excelActivity = this.activity;
        // String.split treats the resource text as a regular expression.
        String[] parserWords = rec.split(excelActivity.excelScreen.getResources().getString(R.string.smstext_parser));
        String resultContent;
        Read_From_Excle context;
        if (!parserWords[0].toUpperCase().equals("OK") && !parserWords[0].toUpperCase().equals("HOLD")) {
            if (parserWords[0].toUpperCase().equals("ERROR")) {
                context = excelActivity.excelScreen;
                resultContent = parserWords[0] + parserWords[2];
                AppHelper.showAccessDeniedDialog(resultContent, excelActivity.excelScreen.getResources().getString(R.string.act_error), context);
            }
        } else if (!parserWords[1].equals("") || parserWords[1].length() != 0) {
            context = excelActivity.excelScreen;
            resultContent = "تم ارسال الطلب بنجاح ";
            AppHelper.showAccessDeniedDialog(resultContent, context.getResources()
                    .getString(R.string.act_warning), context);
            // afterSend only runs on this success branch, after the dialog is requested.
            excelActivity.afterSend();
        }
    }

    @Override
        public final
    void getErrorValue(String serverResponse) {

    }

    public RequestResultCallback(Read_From_Excle excelActivity) {
        activity = excelActivity;
    }

}
