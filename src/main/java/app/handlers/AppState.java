/*
 * Process-wide holder of shared objects and helpers. init must run first: it stores the context
 * and creates the date formatter, NcDatabaseHelper and AccountsDatabase. showProgress reads
 * appContext and the two number getters read prefs, so calling them before init throws a
 * NullPointerException. startSending keeps at most one SyncThread alive at a time. showProgress
 * and dismissProgress share the single progressDialog field.
 */
package app.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import formatting.DateTextFormatter;

import app.ledger.AccountsDatabase;

import com.solmevik.phone.app.R;

public final class AppState {
    public static Context appContext;
    public static DateTextFormatter registry;
    public static NcDatabaseHelper prefs;
    // The same objects under the names that some screens use: context = appContext, dateFormatter
    // and formatter = registry, databaseHelper and settings = prefs.
    public static Context context;
    public static DateTextFormatter dateFormatter, formatter;
    public static NcDatabaseHelper databaseHelper, settings;
    public static AccountsDatabase database;
    public static SyncThread syncThread;
    /**
     * Starts as an empty string, so a read before init gets "" rather than null.
     */
    public static String phoneNumber = "";
    public static ProgressDialog progressDialog;

    /**
     * Each call replaces every shared object with a new one built on the given context. The alias
     * fields are reassigned so they point at the same instances as appContext, registry and prefs.
     */
    public static void init(Context context, String phone) {
        appContext = context;
        registry = new DateTextFormatter();
        prefs = new NcDatabaseHelper(appContext);
        database = new AccountsDatabase(appContext);
        phoneNumber = phone;
        AppState.context = appContext;
        dateFormatter = formatter = registry;
        databaseHelper = settings = prefs;
    }

    public static void startSending(Context context, Boolean bool) {
        try {
            SyncThread lastSync = syncThread;
            // A finished thread is dropped so that a new one can start. A thread that is still
            // alive leaves the call with no effect, so overlapping requests never run two syncs at
            // once.
            if (lastSync != null && lastSync.getState() == Thread.State.TERMINATED) {
                syncThread = null;
            }
            if (syncThread == null) {
                syncThread = new SyncThread(context, bool);
                syncThread.start();
            }
        } catch (Exception unused) {
        }
    }

    public static void showProgress(Context context) {
        // The dialog theme is read from a string resource and parsed as an int, so a non-numeric
        // value throws NumberFormatException before any dialog exists. Each call replaces
        // progressDialog, so dismissProgress closes only the latest dialog.
        ProgressDialog progressDialog2 = new ProgressDialog(context, Integer.parseInt(appContext.getResources().getString(R.string.act_dialog_style)));
        progressDialog = progressDialog2;
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The null formats hide the count and percent text, and indeterminate mode shows motion
        // instead of a fill level.
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgressPercentFormat(null);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(context.getResources().getString(R.string.act_sending_id));
        // Back and outside touches do not close it; only the negative button dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.lyt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        progressDialog.show();
    }

    public static void dismissProgress() {
        Dialog progressDialog2 = progressDialog;
        // The field is null until showProgress first runs; the check prevents a
        // NullPointerException in that case.
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
    }

    public static int getMobileNumberLength() {
        // The prefs text for MobileNumberLength, with "9" as the second argument, is parsed to an
        // int. Non-numeric text throws NumberFormatException.
        return Integer.parseInt(prefs.getServiceMinimumParam("MobileNumberLength", "9"));
    }

    public static String getDefaultNumber() {
        return prefs.getServiceMinimumParam("StrYmNum", "78");
    }

    // An activity that is finishing no longer shows dialogs
    public static boolean isActive(Activity activity) {
        return !activity.isFinishing();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network; isConnected then checks that the network
        // can carry data.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
