/*
 * Dialog result callback that, once the user confirms, empties the add-device screen's user id
 * label and its input field.
 */
package app.handlers2;

import com.solmevik.phone.app.OtherServices.AddDeviceActivity;

import app.callbacks.ResultCallback;

public final class AddDeviceActionCallback
  implements ResultCallback
{
  public final AddDeviceActivity activity;
  public final boolean clearEnabled;

  public AddDeviceActionCallback(AddDeviceActivity activity)
  {
      this.activity = activity;
      // Always true here, so only the confirmed flag decides whether the form is cleared.
      clearEnabled = true;
  }

  public final void onResult(boolean confirmed)
  {
      if ((confirmed) && (clearEnabled)) {
          activity.userIdView.setText("");
          activity.inputField.getText().clear();
      }
  }
}
