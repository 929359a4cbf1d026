/*
 * Static helpers and process-wide session fields that the app's screens share. Credentials and
 * agent details are kept in the private "AppPrefsFile" preferences, and each non-empty value is
 * passed through Crypto first. restartApplication can clear those values and the UserData table
 * before it relaunches the launcher task. An access denial runs through redirectToLogin: it clears
 * accessAllowed, shows a dialog that cannot be cancelled and opens LogInActivity. Many helpers
 * swallow exceptions, so a failure shows up only as a missing effect or a false or empty result.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.LogInActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.SplashActivity;
import com.solmevik.phone.app.web.Crypto;

import java.util.Locale;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;

import app.model.User;
import app.payment.listeners.ActionCallback;

public final class AppHelper {

    public static User agent = null;
    public static String userCode = null;
    public static String userToken = null;
    public static boolean dialogShown = false;
    public static String password = null;
    public static String agentId = null;
    public static String agentCode = null;
    public static String serverUrl = null;
    public static String userPhone = null;
    public static String userEmail = null;
    public static String userName = null;
    public static String deviceId = null;
    public static boolean firstUsing = false;
    /**
     * Starts true; redirectToLogin sets it to false.
     */
    public static boolean accessAllowed = true;
    public static String agentVersion = "1";
    /**
     * restartApplication uses this as the Context when it clears credentials. If it is null, those
     * saves fail silently and the stored values stay.
     */
    public static SplashActivity splashActivity;
    public static String apiKey;
    // A copy of the "QueryVal" setting, taken by the payment screens before they use it.
    public static boolean networkOnline;
    // The ledger recording parked by the payment dialogs; its perform runs once the payment succeeds.
    public static ActionCallback session;

    /**
     * With flag set, the stored password and pass key are blanked and every UserData row is
     * deleted before the restart. The restart rebuilds the launcher task and exits the process. If
     * the current activity's class name equals the package name plus ".REGISTERACTIVITY", ignoring
     * case (for example com.x.RegisterActivity in package com.x), no restart happens. A Context
     * that is not an Activity throws ClassCastException, which is caught, so nothing happens at
     * all.
     */
    public static void restartApplication(Context appContext, boolean flag) {
        try {
            String CurrentClass = ((Activity) appContext).getClass().getName();
            if (flag) {
                savePassword(splashActivity, "");
                savePassKey("", splashActivity);
                NcDatabaseHelper helper = AppState.prefs;
                helper.writableDb = helper.getWritableDatabase();
                // A null where-clause deletes every row of UserData.
                long result = helper.writableDb.delete("UserData", null, null);
                if (result != -1) {

                } else {
                    // This path exits with status 1, so the restart below, which exits with 0,
                    // does not also run.
                    Intent pendingIntent = Intent.makeRestartActivityTask(appContext.getPackageManager().
                            getLaunchIntentForPackage(appContext.getPackageName()).getComponent()
                    );
                    if (!CurrentClass.toUpperCase().equals((appContext.getPackageName().toUpperCase() + ".REGISTERACTIVITY"))) {
                        appContext.startActivity(pendingIntent);
                        System.exit(1);
                    }
                }
            }
            // Reached when flag is false, or after a delete that did not return -1.
            Intent pendingIntent = Intent.makeRestartActivityTask(appContext.getPackageManager().
                    getLaunchIntentForPackage(appContext.getPackageName()).getComponent()
            );
            if (!CurrentClass.toUpperCase().equals((appContext.getPackageName().toUpperCase() + ".REGISTERACTIVITY"))) {
                appContext.startActivity(pendingIntent);
                System.exit(0);
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * The copied text also serves as the clip's label. Any failure shows the failure toast and
     * returns false instead of propagating.
     */
    public static boolean copyTextToClipboard(BaseActivity act, EditText et) {
        try {
            ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(et.getText(), et.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(act, act.getResources().getString(R.string.act_coped_success), Toast.LENGTH_LONG).show();
            return true;
        } catch (Exception ignored) {
            Toast.makeText(act, act.getResources().getString(R.string.act_copy_faild), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public static void hideKeyboard(Activity act) {
        try {
            InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            // If no view has focus, getCurrentFocus returns null and the resulting exception is
            // swallowed, so the keyboard stays as it is.
            inputManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * The dialog is shown on the given context while LogInActivity starts on top of it.
     */
    public static void redirectToLogin(Context context) {
        accessAllowed = false;
        showAccessDeniedDialog(context.getResources().getString(R.string.act_accessdenied_alert), context.getResources().getString(R.string.act_warning), context);
        Intent Act = new Intent(context, LogInActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
        Act.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Act);
    }

    /**
     * Decodes a flat response into rows and cells. "$$" and "@" both separate cells and ",,"
     * separates rows. For example, "a@b,,c$$d" gives [["a","b"],["c","d"]].
     */
    public static String[][] splitToTable(String result) {
        result = result.replace("$$", "@");

        String[] rows = result.split(",,");

        // The first row fixes the column count for every row. A later row with more cells throws
        // ArrayIndexOutOfBoundsException, and one with fewer leaves null cells at its end.
        String[] columns = rows[0].split("@");

        int colSize = columns.length;
        String[][] res = new String[rows.length][colSize];

        int i = -1;
        for (String row : rows) {
            ++i;
            // String.split drops trailing empty strings, so "a@@" yields only one cell.
            columns = row.split("@");
            int j = -1;
            for (String column : columns) {
                ++j;
                res[i][j] = column;
            }
        }
        return res;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Stores s under "Pass_Key". An empty string is stored as is, and a failed encryption also
     * stores "". A null s throws NullPointerException inside the outer try, so nothing is written.
     */
    public static void savePassKey(String s, Context context) {
        try {
            if (s.equals("")) {
                s = "";
            } else {
                try {
                    s = Crypto.encrypt(s, null);
                } catch (Exception ignored) {
                    s = "";
                }
            }
            SharedPreferences AppPref = context.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = AppPref.edit();
            editor.putString("Pass_Key", s);
            // apply writes to disk asynchronously; the in-memory preferences update at once.
            editor.apply();
        } catch (Exception ignored) {

        }
    }


    /**
     * Only the mobile and Wi-Fi network types are checked, and a network that is still connecting
     * counts as available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobileNet = (mobileInfo != null) ? mobileInfo.isConnectedOrConnecting()
                : false;

        NetworkInfo wifiInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiNet = (wifiInfo != null) ? wifiInfo.isConnectedOrConnecting()
                : false;
        System.out.println(isMobileNet + " net " + isWifiNet);
        return isMobileNet || isWifiNet ;
    }

    /**
     * The size is set before the font loads, so if "fonts/<font>" is missing from assets the size
     * still changes while the typeface stays. Locale.US keeps the formatted path free of locale
     * effects.
     */
    public static void applyTextViewFont(Context context, TextView textView, String font, float fontSize) {
        try {
            textView.setTextSize(fontSize);
            Typeface typeface = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), String.format(Locale.US, "fonts/%s", font));
            textView.setTypeface(typeface);
        } catch (Exception ignored) {}
    }

    public static void applyButtonFont(Context context, Button button, String font, float fontSize) {
        try {
            button.setTextSize(fontSize);
            Typeface typeface = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), String.format(Locale.US, "fonts/%s", font));
            button.setTypeface(typeface);
        } catch (Exception ignored) {}
    }

    @TargetApi(21)
    public static void showAccessDeniedDialog(String s, String title, Context context) {
        // The dialog is not cancellable, so only btn_ok, through DismissClickListener, can close
        // it.
        Dialog hint_dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        hint_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hint_dialog.setCancelable(false);
        hint_dialog.setContentView(R.layout.dialog_basic);

        TextView txt_message = hint_dialog.findViewById(R.id.txt_message);
        txt_message.setText(s);
        TextView txt_title = hint_dialog.findViewById(R.id.txt_title);
        txt_title.setText(title);

        applyTextViewFont(context, txt_message, "generator_black.ttf", 20);
        applyTextViewFont(context, txt_title, "amine_mod.ttf", 22);

        // The window attributes are changed before show(), so the sliding animation applies when
        // the dialog appears.
        hint_dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;

        Button btn_ok = hint_dialog.findViewById(R.id.btn_ok);
        applyButtonFont(context, btn_ok, "a1.ttf", 18f);
        btn_ok.setOnClickListener(new DismissClickListener(hint_dialog));

        hint_dialog.show();
    }

    /**
     * Reads "Password" and reverses Crypto on it. A blank or whitespace-only value, or a failed
     * decrypt, returns "".
     */
    public static String loadPassword(Context context) {
        SharedPreferences AppPref = context.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        String savedPassword = AppPref.getString("Password", "");
        if (!savedPassword.trim().equals("")) {
            try {
                savedPassword = Crypto.decrypt(savedPassword, null);
            } catch (Exception ignored) {
                savedPassword = "";
            }
        } else {
            savedPassword = "";
        }
        return savedPassword;
    }


    /**
     * s must not be null, because equals runs outside the try. Only the preference write is
     * guarded.
     */
    public static void savePassword(Context context, String s) {
        if (s.equals("")) {
            s = "";
        } else {
            try {
                s = Crypto.encrypt(s, null);
            } catch (Exception ignored) {
                s = "";
            }
        }
        try {
            SharedPreferences AppPref = context.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = AppPref.edit();
            editor.putString("Password", s);
            editor.apply();
        } catch (Exception ignored) {}
    }

    /**
     * The joined value always contains "#", so it always goes through Crypto. A null agentId or
     * agentCode appears as the text "null". A failed encryption stores "".
     */
    public static void saveAgentInfo(Context context) {
        String s = agentId + "#" + agentCode;
        if (s.equals("")) {
            s = "";
        } else {
            try {
                s = Crypto.encrypt(s, null);
            } catch (Exception ignored) {
                s = "";
            }
        }
        SharedPreferences AppPref = context.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = AppPref.edit();
        editor.putString("AGENT", s);
        editor.apply();
    }


    /**
     * Same encode-and-store steps as savePassword, under the "info" key.
     */
    public static void saveInfo(Context context, String s) {
        if (s.equals("")) {
            s = "";
        } else {
            try {
                s = Crypto.encrypt(s, null);
            } catch (Exception ignored) {
                s = "";
            }
        }
        try {
            SharedPreferences AppPref = context.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = AppPref.edit();
            editor.putString("info", s);
            editor.apply();
        } catch (Exception ignored) {}
    }
}
