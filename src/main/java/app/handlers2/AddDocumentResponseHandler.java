package app.handlers2;

import aavax.xml.stream.ScreenText;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.OtherServices.Add_DocumentActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.handlers.AppState;
import app.util.AppHelper;

public final class AddDocumentResponseHandler
  implements getReqResult
{
  public final Add_DocumentActivity activity;

  public AddDocumentResponseHandler(Add_DocumentActivity paramAddDocumentActivity)
  {
    activity = paramAddDocumentActivity;
  }

  public final void getErrorValue(String paramString)
  {
  }

  public final void getValue(String paramString)
  {
      // Dismissed before parsing, so it closes on every outcome.
      AppState.dismissProgress();
      String[] localObject = paramString.split(BaseActivity.currentActivity.getResources().getString(R.string.smstext_parser));
      // OK or HOLD needs at least three parts: the third becomes the token, with commas removed.
      if ((localObject[0].toUpperCase().equals("OK")) || (localObject[0].toUpperCase().equals("HOLD"))) {
          AppHelper.userToken = localObject[2].replace(",", "");
          // Balances refresh after the token update, and the activity finishes last.
          MainActivity.updateBalances();
          BaseActivity.updateBalanceViews();
          String localObject2 = BaseActivity.currentActivity.getResources().getString(R.string.success_proc);
          ScreenText.showMessage(BaseActivity.currentActivity, R.string.act_succes, localObject2, BaseActivity.currentActivity);
          activity.finish();
    }
      else if (localObject.length >= 3) {
          String localObject2 = "(" + localObject[1] + "): " + localObject[2];
          ScreenText.showMessage(BaseActivity.currentActivity, R.string.act_warning, localObject2, BaseActivity.currentActivity);
    }
      else {
          String localObject2 = BaseActivity.currentActivity.getResources().getString(R.string.fail_proc);
          ScreenText.showMessage(BaseActivity.currentActivity, R.string.act_fail, localObject2, BaseActivity.currentActivity);
      }
  }
}
