/*
 * Processes the server reply after a document is added, always closing the progress indicator
 * first. OK or HOLD stores the third field as the new user token, refreshes balances on the main
 * and current screens, shows a success message and closes the activity. A reply with at least
 * three fields shows its code and text as a warning, and any shorter reply shows a generic failure
 * message. getErrorValue does nothing.
 */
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

  public AddDocumentResponseHandler(Add_DocumentActivity activity)
  {
    this.activity = activity;
  }

  public final void getErrorValue(String error)
  {
  }

  public final void getValue(String response)
  {
      AppState.dismissProgress();
      String[] resultParts = response.split(BaseActivity.currentActivity.getResources().getString(R.string.smstext_parser));
      if ((resultParts[0].toUpperCase().equals("OK")) || (resultParts[0].toUpperCase().equals("HOLD"))) {
          // Requires a third field on success. Commas are stripped before storing, so "ab,c" is
          // kept as "abc".
          AppHelper.userToken = resultParts[2].replace(",", "");
          MainActivity.updateBalances();
          BaseActivity.updateBalanceViews();
          String message = BaseActivity.currentActivity.getResources().getString(R.string.success_proc);
          ScreenText.showMessage(BaseActivity.currentActivity, R.string.act_succes, message, BaseActivity.currentActivity);
          activity.finish();
    }
      else if (resultParts.length >= 3) {
          String message = "(" + resultParts[1] + "): " + resultParts[2];
          ScreenText.showMessage(BaseActivity.currentActivity, R.string.act_warning, message, BaseActivity.currentActivity);
    }
      else {
          // Reached when the status is neither OK nor HOLD and the reply has fewer than three
          // fields.
          String message = BaseActivity.currentActivity.getResources().getString(R.string.fail_proc);
          ScreenText.showMessage(BaseActivity.currentActivity, R.string.act_fail, message, BaseActivity.currentActivity);
      }
  }
}
