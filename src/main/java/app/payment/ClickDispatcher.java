/*
 * Routes clicks from several screens through one listener. The int type chosen at construction
 * selects a branch, and that branch casts target to the matching screen class and runs its action.
 * The actions are reloading channels, taking a photo after permission checks, sending a login
 * request, closing screens, loading offers, forwarding an adapter position, and restyling a
 * category-management header. The type and the target must belong together, because a target of
 * another class makes the cast throw ClassCastException.
 */
package app.payment;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.solmevik.phone.app.ChannelSer.GetChannelsActivity;
import com.solmevik.phone.app.GalleryActivity;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.PermLay;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.Reports.AccountRepActivity;
import com.solmevik.phone.app.Reports.TotalPaymentActivity;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.additional_service.Buy_Sale_CurrencyActivity;
import com.solmevik.phone.app.mobile_payment.BaseOfferYMB;
import com.solmevik.phone.app.web.Crypto;
import com.solmevik.phone.app.wifi_service.Manage_Cat_Activity;

import dorrotix.OperationsAdapter;
import app.handlers.AppState;
import app.handlers.PermissionActivity;
import app.handlers.BalanceCallback;
import app.util.AppHelper;
import androidx.core.content.ContextCompat;

// Shared click listener; the type selects which screen's action runs on the target.
public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Typed as Object because each branch casts it to a different class.
     */
    public final Object target;
    /**
     * Values 0 to 7 have their own branches; any other value falls to the default branch, which
     * expects a Manage_Cat_Activity.
     */
    public final int type;

    public ClickDispatcher(int type, Object target) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                GetChannelsActivity act0 = (GetChannelsActivity)target;

                // The channel list is emptied before loadChannels runs, so the reload starts from
                // no entries.
                act0.channels.clear();
                act0.mainLayout.setVisibility(View.VISIBLE);
                act0.loadChannels();
                return;
            case 1:
                GalleryActivity act1 = (GalleryActivity)target;

                // On API 30 and below, storage-write permission is checked before the camera; on
                // newer versions, only the camera permission is checked.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    boolean granted = ContextCompat.checkSelfPermission(act1.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    if(!granted) {
                        // After asking for storage permission the click ends, so the user has to
                        // tap again once it is granted.
                        PermissionActivity perm = new PermissionActivity();
                        perm.requestPermission(act1.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        return;
                    }
                    else {
                        granted = ContextCompat.checkSelfPermission(act1.activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                        if (!granted) {
                            // A missing camera permission opens PermLay with PermType 2 and an
                            // explanation text; PermLay.appContext is a static field and is set
                            // before the activity starts.
                            Intent intent = new Intent(act1.activity, PermLay.class);
                            intent.putExtra("PermType", 2);
                            intent.putExtra("PermDetail", "لغرض  التقاط الصور الرجاء السماح للتطبيق الوصول الى الكاميرا");
                            PermLay.appContext = act1.activity;
                            act1.startActivity(intent);
                            return;
                        }
                        else {
                            ContentValues values = new ContentValues();
                            // An empty MediaStore image row is inserted to get a URI for the
                            // camera app to write into; the URI is kept on the activity and the
                            // capture uses request code 3.
                            act1.imageUri = act1.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            capture.putExtra(MediaStore.EXTRA_OUTPUT, act1.imageUri);
                            act1.startActivityForResult(capture, 3);
                            return;
                        }
                    }
                }
                else {
                    boolean granted = ContextCompat.checkSelfPermission(act1.activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                    if (!granted) {
                        Intent intent2 = new Intent(act1.activity, PermLay.class);
                        intent2.putExtra("PermType", 2);
                        intent2.putExtra("PermDetail", "لغرض  التقاط الصور الرجاء السماح للتطبيق الوصول الى الكاميرا");
                        PermLay.appContext = act1.activity;
                        act1.startActivity(intent2);
                        return;
                    } else {
                        ContentValues values = new ContentValues();
                        act1.imageUri = act1.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        i.putExtra(MediaStore.EXTRA_OUTPUT, act1.imageUri);
                        act1.startActivityForResult(i, 3);
                    }
                }
                return;
            case 2:
                MainActivity act2 = (MainActivity)target;
                MainActivity instance = MainActivity.instance;

                // Without a network connection, nothing is sent and a disconnection alert is shown
                // instead.
                if(AppState.isNetworkAvailable(instance)) {
                    // The sync button stays disabled while the request is built and dispatched,
                    // and it is enabled again afterwards, even when dispatch throws, because the
                    // catch block is empty.
                    act2.syncButton.setEnabled(false);
                    AppState.startSending(MainActivity.instance, Boolean.FALSE);
                    act2.separator = MainActivity.instance.getResources().getString(R.string.smstext_parser);

                    // The header joins the user's phone, the current time in milliseconds, the
                    // operation name "LogIn2" and the device info with the separator; the body
                    // joins "1", the literal "3.4.110" and Crypto.playerId.
                    StringBuilder loginHeader = new StringBuilder();
                    loginHeader.append(AppHelper.userPhone).append(act2.separator);
                    loginHeader.append(System.currentTimeMillis()).append(act2.separator);

                    loginHeader.append("LogIn2").append(act2.separator);
                    loginHeader.append(Crypto.getDeviceInfo(MainActivity.instance));
                    act2.title = loginHeader.toString();

                    StringBuilder loginBody = new StringBuilder("1");
                    loginBody.append(act2.separator);
                    loginBody.append("3.4.110").append(act2.separator);
                    loginBody.append(Crypto.playerId);

                    String body = loginBody.toString();
                    String header = act2.title;
                    try {
                        if(AppHelper.isNetworkAvailable(MainActivity.instance)) {
                            // The reply to the login request is handled by BalanceCallback.
                            new DoOperation(header, body, MainActivity.instance).DoOper(new BalanceCallback(act2));
                        }
                    }
                    catch(Exception e) {
                    }

                    act2.syncButton.setEnabled(true);
                }
                else {
                    AppHelper.showAccessDeniedDialog(MainActivity.instance.getResources().getString(R.string.act_network_disconn_alert), MainActivity.instance.getResources().getString(R.string.act_error), act2);
                }
                return;
            case 3:
                AccountRepActivity act3 = (AccountRepActivity)target;

                act3.payDefaultCheckBox.isChecked();

                return;
            case 4:
                TotalPaymentActivity act4 = (TotalPaymentActivity)target;
                String reportType = TotalPaymentActivity.reportType;

                // Closes the total-payment report screen.
                act4.finish();
                return;
            case 5:
                Buy_Sale_CurrencyActivity act5 = (Buy_Sale_CurrencyActivity)target;

                String initialFlag = Buy_Sale_CurrencyActivity.exchangeId;

                // Closes the currency screen.
                act5.finish();
                return;
            case 6:
                BaseOfferYMB act6 = (BaseOfferYMB)target;

                String planCode;
                // The plan code depends on pendingLoan: true gives "3" and false gives "1"; it is
                // stored in mobileType before loadOffers runs.
                if (act6.pendingLoan.booleanValue()) {
                    planCode = "3";
                }
                else {
                    planCode = "1";
                }

                act6.mobileType = planCode;
                act6.rbPlanC.setChecked(true);
                act6.loadOffers();
                return;
            case 7:
                OperationsAdapter.OperationViewHolder holder = ((OperationsAdapter.OperationViewHolder)target);

                // Passes the holder's current adapter position to the adapter's static
                // selectionListener.
                OperationsAdapter.selectionListener.onItemSelected(holder.getAdapterPosition());
                return;
            default:
                // Marks the header as selected: the header card is filled with app_color and its
                // text and icon become WhiteSmoke, while the add and edit cards become WhiteSmoke
                // with app_color text and icon; refreshView is then shown and refreshed.
                Manage_Cat_Activity act7 = (Manage_Cat_Activity)target;

                act7.headerCard.setCardBackgroundColor(act7.getResources().getColor(R.color.app_color));
                act7.addCard.setCardBackgroundColor(act7.getResources().getColor(R.color.WhiteSmoke));
                act7.headerText.setTextColor(act7.getResources().getColor(R.color.WhiteSmoke));
                act7.headerIcon.setColorFilter(ContextCompat.getColor(act7.context, R.color.WhiteSmoke));
                act7.editCard.setCardBackgroundColor(act7.getResources().getColor(R.color.WhiteSmoke));
                act7.addText.setTextColor(act7.getResources().getColor(R.color.app_color));
                act7.addIcon.setColorFilter(ContextCompat.getColor(act7.context, R.color.app_color));
                act7.refreshView.setVisibility(View.VISIBLE);
                act7.refreshView.refresh();
        }
    }
}
