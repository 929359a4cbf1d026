/*
 * Handles the reply to a send-notification request, closing the progress indicator on both the
 * success and error paths. A success status or HOLD shows a fixed Arabic confirmation toast and
 * clears the note and user id fields. A reply with three or more fields shows "(code): text", and
 * anything else, including any error string, is shown as is.
 */
package app.handlers2;

import android.widget.Toast;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.OtherServices.SendNotificationActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.handlers.AppState;

public final class SendNotificationResponseHandler
  implements getReqResult
{
  public final SendNotificationActivity activity;

  public SendNotificationResponseHandler(SendNotificationActivity activity){
      this.activity = activity;
  }

  public final void getErrorValue(String error)
  {
      AppState.dismissProgress();
      Toast.makeText(BaseActivity.currentActivity, error, Toast.LENGTH_LONG).show();
  }

  public final void getValue(String response)
  {
      AppState.dismissProgress();
      String[] resultParts = response.split(BaseActivity.currentActivity.getResources().getString(R.string.smstext_parser));
      // The first field is upper-cased before comparing, so the act_status_success resource only
      // matches if it is upper-case too.
      if ((resultParts[0].toUpperCase().equals(BaseActivity.currentActivity.getResources().getString(R.string.act_status_success)))
              || (resultParts[0].toUpperCase().equals("HOLD")))
      {
          Toast.makeText(BaseActivity.currentActivity, "تم ارسال الإشعار بنجاح", Toast.LENGTH_LONG).show();
          // The fields are cleared only on success, so after a failed send the user's input stays
          // for another attempt.
          activity.noteInput.setText("");
          activity.userIdText.setText("");
      }
      else if (resultParts.length >= 3) {
          // The parameter is reused for the formatted text. For parts ERR, 5 and Denied it becomes
          // "(5): Denied".
          response = "(" + resultParts[1] + "): " + resultParts[2];
          Toast.makeText(BaseActivity.currentActivity, response, Toast.LENGTH_LONG).show();
      } else {
          Toast.makeText(BaseActivity.currentActivity, response, Toast.LENGTH_LONG).show();
      }
  }
}
