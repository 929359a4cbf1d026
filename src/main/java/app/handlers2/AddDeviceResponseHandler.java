/*
 * Handles the server reply to an add-device request by splitting it with the smstext_parser
 * resource and branching on the upper-cased first field. A success status plays a sound when the
 * SoundVal setting is on and opens a dialog whose confirmation clears the form through
 * AddDeviceActionCallback. HOLD shows a warning dialog, and any other status shows the whole reply
 * as a toast. getErrorValue ignores errors.
 */
package app.handlers2;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.OtherServices.AddDeviceActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

import app.dialogs.DialogHelper;
import app.util.AppHelper;

public final class AddDeviceResponseHandler
  implements getReqResult
{
  public final AddDeviceActivity activity;

  public AddDeviceResponseHandler(AddDeviceActivity activity) {
      this.activity = activity;
  }

  public final void getErrorValue(String error)
  {
  }

  public final void getValue(String response)
  {
      // split treats the resource text as a regular expression, so any special characters in it
      // act as pattern syntax.
      String[] resultParts = response.split(activity.hostActivity.getResources().getString(R.string.smstext_parser));
      if (resultParts[0].toUpperCase().equals(activity.hostActivity.getResources().getString(R.string.act_status_success)) || resultParts[0].toUpperCase().equals("HOLD")) {
          if (resultParts[0].toUpperCase().equals(activity.hostActivity.getResources().getString(R.string.act_status_success))) {
              MediaPlayer mediaPlayer = MediaPlayer.create(activity.hostActivity, R.raw.succ_op);
              // The player is created before the setting is checked, so the off branch must still
              // stop and release it to free the native player.
              if (App.keyValueStore.getBoolean("SoundVal")) {
                  mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                      @Override
                      public void onCompletion(MediaPlayer mp) {
                          // Released only once playback finishes, so the sound is not cut short.
                          mp.release();
                      }
                  });
                  mediaPlayer.start();
              } else {
                  mediaPlayer.stop();
                  mediaPlayer.release();
              }

              // Assigned to DialogHelper's shared static field before show is called, tying this
              // dialog to a callback that clears this activity's form when the user confirms.
              DialogHelper.callback = new AddDeviceActionCallback(activity);
              DialogHelper.show(
                      activity.hostActivity, activity.hostActivity.getResources()
                              .getString(R.string.success_proc),
                      activity.hostActivity.getResources()
                              .getString(R.string.act_succes),
                      activity.hostActivity.getResources()
                              .getString(R.string.act_ok), "");
          } else if (resultParts[0].toUpperCase().equals("HOLD")) {
              // HOLD reports a pending operation with a fixed Arabic message rather than a
              // resource string.
              AppHelper.showAccessDeniedDialog("العملية قيد التنفيذ", activity.hostActivity.getResources()
                      .getString(R.string.act_warning), activity.hostActivity);
          }
      } else {
          // Failure codes are not split out here; the raw reply, separators included, is shown.
          Toast.makeText(activity.hostActivity, response, Toast.LENGTH_LONG).show();
      }
  }
}
