/*
 * Runnable that shows the missing-database message as a long toast on the service's activity,
 * posted to the main looper by OperatorLoaderThread.
 */
package app.handlers2;

import android.widget.Toast;

import com.solmevik.phone.app.OtherServices.MainOtherSer;
import com.solmevik.phone.app.R;

public final class DbErrorToast
  implements Runnable
{
  public final MainOtherSer service;

  public DbErrorToast(MainOtherSer service)
  {
    this.service = service;
  }

  public final void run()
  {
      Toast.makeText(service.activity, service.activity.getResources().getString(R.string.db_misseddb), Toast.LENGTH_LONG).show();
  }
}
