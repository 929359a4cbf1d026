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

  public SendNotificationResponseHandler(SendNotificationActivity paramSendNotificationActivity){
      activity = paramSendNotificationActivity;
  }

  public final void getErrorValue(String paramString)
  {
      AppState.dismissProgress();
      Toast localToast = Toast.makeText(BaseActivity.currentActivity, paramString, Toast.LENGTH_LONG);
      localToast.show();
  }

  public final void getValue(String paramString)
  {
      // Dismissed before parsing, so it closes on every outcome.
      AppState.dismissProgress();
      String[] localObject = paramString.split(BaseActivity.currentActivity.getResources().getString(R.string.smstext_parser));
      // Success and HOLD both count as sent, and the note and user id fields are cleared.
      if ((localObject[0].toUpperCase().equals(BaseActivity.currentActivity.getResources().getString(R.string.act_status_success)))
              || (localObject[0].toUpperCase().equals("HOLD")))
      {
          Toast localToast2 = Toast.makeText(BaseActivity.currentActivity, "تم ارسال الإشعار بنجاح", Toast.LENGTH_LONG);
          localToast2.show();
          activity.noteInput.setText("");
          activity.userIdText.setText("");
      }
      else if (localObject.length >= 3) {
          // Three or more parts show "(part 1): part 2"; a shorter reply is toasted unchanged.
          paramString = "(" + localObject[1] + "): " + localObject[2];
          Toast localToast2 = Toast.makeText(BaseActivity.currentActivity, paramString, Toast.LENGTH_LONG);
          localToast2.show();
      } else {
          Toast localToast1 = Toast.makeText(BaseActivity.currentActivity, paramString, Toast.LENGTH_LONG);
          localToast1.show();
      }
  }
}
