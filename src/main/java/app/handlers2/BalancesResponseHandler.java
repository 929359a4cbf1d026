/*
 * Handles the account balance reply. On success or HOLD with GetMyAccBal as the second field, it
 * hands the third field to a BalanceParseHandler and fires it from a DelayedMessageThread.
 * Failures with at least three fields show "(code): text" in a toast, and others show the raw
 * reply. getErrorValue is empty.
 */
package app.handlers2;

import android.widget.Toast;

import com.solmevik.phone.app.OtherServices.Balances_Activity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

public final class BalancesResponseHandler
  implements getReqResult
{
  public final Balances_Activity activity;

  public BalancesResponseHandler(Balances_Activity activity)
  {
    this.activity = activity;
  }

  public final void getErrorValue(String error)
  {
  }

  public final void getValue(String response)
  {
      String[] resultParts = response.split(activity.hostActivity.getResources().getString(R.string.smstext_parser));
      if (resultParts[0].toUpperCase().equals(activity.hostActivity.getResources().getString(R.string.act_status_success)) || resultParts[0].toUpperCase().equals("HOLD")) {
          // Success replies for any other operation are silently dropped. Reading this field needs
          // at least two parts, and the balance branch needs three.
          if (resultParts[1].equals("GetMyAccBal")) {
              String balanceData = resultParts[2];
              // The no-argument Handler constructor binds to the looper of the thread calling
              // getValue, so parsing runs there, not on the worker.
              BalanceParseHandler parseHandler = new BalanceParseHandler(activity, balanceData);
              DelayedMessageThread thread = new DelayedMessageThread(parseHandler);
              thread.start();
          }
      } else if (resultParts.length >= 3) {
          String message = "(" + resultParts[1] + "): " + resultParts[2];
          Toast.makeText(activity.hostActivity, message, Toast.LENGTH_LONG).show();
      } else {
          Toast.makeText(activity.hostActivity, response, Toast.LENGTH_LONG).show();
      }
  }
}
