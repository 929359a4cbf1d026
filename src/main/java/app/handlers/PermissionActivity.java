package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertController;

import com.solmevik.phone.app.R;

import base.BaseActivity2;
import compat.CompatUtils;
import permission.PermissionUtils;
import version.VersionCompat;

import java.util.ArrayList;

public class PermissionActivity extends BaseActivity2 {

    public static boolean showRationale;
    public int requestCode = 153;

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode) {
            boolean granted = true;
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
            if (showRationale) {
                androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this);
                AlertController.b_2 params = builder.a;
                params.d = "تحذير";
                params.f = getString(R.string.ask_permission);
                NoOpDialogListener cancelListener = new NoOpDialogListener();
                params.i = "الغاء";
                params.j = cancelListener;
                OpenAppSettingsListener settingsListener = new OpenAppSettingsListener(this);
                params.g = "المزيد";
                params.h = settingsListener;
                builder.a().show();
            }
        }
    }

    public final void requestPermission(Context context, String permission) {
        String[] permissions = new String[1];
        boolean noRationale = false;
        permissions[0] = permission;
        requestCode = 1;
        int sdk = Build.VERSION.SDK_INT;
        if (!(sdk >= 23 && CompatUtils.checkSelfPermission(context == null ? this : context, permission) != PackageManager.PERMISSION_GRANTED)) {
            Log.d("MPermissions", "Get permission successfully=" + requestCode);
        } else {
            ArrayList<String> permissionList = new ArrayList<>();
            String first = permissions[0];
            if (CompatUtils.checkSelfPermission(context, first) == PackageManager.PERMISSION_GRANTED) {
                Activity activity = (Activity) context;
                int code = PermissionUtils.code;
                if ((VersionCompat.supportsNotificationPermission()
                        || !TextUtils.equals("android.permission.POST_NOTIFICATIONS", first)) && sdk >= 23
                        ? PermissionUtils.RationaleHelper.shouldShowRationale(activity, first) : noRationale) {
                    permissionList.add(first);
                }
            } else {
                permissionList.add(first);
            }
            PermissionUtils.requestPermissions((Activity) context, permissionList.toArray(new String[permissionList.size()]), requestCode);
        }
    }

    public static boolean hasStoragePermission(Context context) {
        return CompatUtils.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
}
