package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solmevik.phone.app.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Base activity for asking for one runtime permission at a time and reacting to the answer.
 * requestPermission sets requestCode to 1 and asks the system only on Android 6 or later, when the
 * permission is not yet held. onRequestPermissionsResult counts a request as granted only if no
 * result is denied. On refusal, and only while the static showRationale flag is set, it shows a
 * dialog whose positive button opens the app's settings page. Two helpers report whether a
 * permission, or external-storage write, is held.
 */
public class PermissionActivity extends AppCompatActivity {

    public static boolean showRationale;
    /**
     * Starts at 153, but requestPermission overwrites it with 1, so results are matched against 1
     * after any request.
     */
    public int requestCode = 153;

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results carrying another request code are passed to super only.
        if (requestCode == this.requestCode) {
            boolean granted = true;
            // An empty grantResults array leaves granted true, so it is logged as success.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            if (granted) {
                if (grantResults.length > 0) {
                    int firstResult = grantResults[0];
                }
                Log.d("MPermissions", "Get permission successfully=" + this.requestCode);
                return;
            }
            Log.d("MPermissions", "Failed to get permission=" + this.requestCode);
            // showRationale is static and shared by every instance.
            if (showRationale) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("تحذير");
                builder.setMessage(getString(R.string.ask_permission));
                NoOpDialogListener cancelListener = new NoOpDialogListener();
                builder.setNegativeButton("الغاء", cancelListener);
                OpenAppSettingsListener settingsListener = new OpenAppSettingsListener(this);
                builder.setPositiveButton("المزيد", settingsListener);
                builder.create().show();
            }
        }
    }

    public final void requestPermission(Context context, String permission) {
        String[] permissions = new String[1];
        boolean noRationale = false;
        permissions[0] = permission;
        requestCode = 1;
        int sdk = Build.VERSION.SDK_INT;
        // Nothing is requested below Android 6, where permissions come with install, or when
        // already granted. A null context falls back to this activity.
        if (!(sdk >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context == null ? this : context, permission) != PackageManager.PERMISSION_GRANTED)) {
            Log.d("MPermissions", "Get permission successfully=" + requestCode);
        } else {
            if (context == null) context = this;
            ArrayList<String> permissionList = new ArrayList<>();
            String first = permissions[0];
            // If granted by now, the permission is re-added only when the system says a rationale
            // should be shown; POST_NOTIFICATIONS below Android 13 is never re-added. A permission
            // still not granted is always added.
            if (ContextCompat.checkSelfPermission(context, first) == PackageManager.PERMISSION_GRANTED) {
                Activity activity = (Activity) context;
                int code = requestCode;
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        || !TextUtils.equals("android.permission.POST_NOTIFICATIONS", first)) && sdk >= Build.VERSION_CODES.M
                        ? ActivityCompat.shouldShowRequestPermissionRationale(activity, first) : noRationale) {
                    permissionList.add(first);
                }
            } else {
                permissionList.add(first);
            }
            // The context must be an Activity or the cast throws ClassCastException; the array can
            // be empty when nothing was added.
            ActivityCompat.requestPermissions((Activity) context, permissionList.toArray(new String[permissionList.size()]), requestCode);
        }
    }

    public final boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
}
