/*
 * Routes clicks from eight screens through one listener: kind chooses a branch, and target
 * supplies the screen or view holder it acts on. The branches either finish an activity, pass an
 * adapter position to a static listener, start another activity, send a network request whose
 * reply goes to ExchangePriceResultHandler, or switch which panels and tab colours are shown.
 * Several branches need static fields of other classes to be set before the click, such as
 * OperAdapter.listener, OperationsAdapter.selectionListener and PermLay.appContext.
 */
package app.handlers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import dorrotix.OperationsAdapter;

import app.transaction.ExchangePriceResultHandler;

import app.util.AppHelper;

import com.solmevik.phone.app.AboutActivity;
import com.solmevik.phone.app.GalleryActivity;
import com.solmevik.phone.app.OperAdapter;
import com.solmevik.phone.app.PermLay;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.additional_service.ExchangePriceActivity;
import com.solmevik.phone.app.web.Crypto;
import com.solmevik.phone.app.wifi_service.Manage_Cat_Activity;
import com.solmevik.phone.app.wifi_service.WiFiActivity;
import com.solmevik.phone.app.wifi_service.Wifi_PaymentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One listener for several screens: kind picks the branch, and target must be the type that branch
 * casts to or a ClassCastException follows. Any kind above 7 does nothing.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // In kind 1, i is the need-permission flag: 0 means open the picker, and 1 means go to
        // PermLay first.
        int i = 0;
        switch (this.kind) {
            case 0:
                AboutActivity aboutActivity = (AboutActivity) this.target;
                int i2 = AboutActivity.defaultCode;
                aboutActivity.finish();
                return;
            case 1:
                GalleryActivity galleryActivity = (GalleryActivity) this.target;
                // Above API 30 no storage check is made; otherwise a READ_EXTERNAL_STORAGE result
                // other than granted routes to the permission screen.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    ImageResultCallback defaultInitializer = GalleryActivity.callback;
                } else if (ContextCompat.checkSelfPermission(galleryActivity.activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    i = 1;
                }
                if (i != 0) {
                    // The extras PermType 4 and a fixed detail text tell PermLay what to show.
                    // PermLay.appContext is set to the gallery activity before the start.
                    Intent intent = new Intent(galleryActivity.activity, (Class<?>) PermLay.class);
                    intent.putExtra("PermType", 4);
                    intent.putExtra("PermDetail", "\u0644\u063a\u0631\u0636  \u0627\u062e\u062a\u064a\u0627\u0631 \u0635\u0648\u0631\u0629 \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0644\u0633\u0645\u0627\u062d \u0644\u0644\u062a\u0637\u0628\u064a\u0642 \u0627\u0644\u0648\u0635\u0648\u0644 \u0627\u0644\u0649 \u0645\u0639\u0631\u0636 \u0627\u0644\u0635\u0648\u0631");
                    PermLay.appContext = galleryActivity.activity;
                    galleryActivity.startActivity(intent);
                    return;
                }
                Intent pickIntent = new Intent();
                pickIntent.setType("image/*");
                pickIntent.setAction("android.intent.action.OPEN_DOCUMENT");
                galleryActivity.startActivityForResult(Intent.createChooser(pickIntent, "\u0627\u062e\u062a\u0631 \u0635\u0648\u0631\u0629"), 4);
                return;
            case 2:
                OperAdapter.OperViewHolder operViewHolder = (OperAdapter.OperViewHolder) this.target;
                // The holder's current adapter position goes to the static OperAdapter.listener,
                // which must already be set when the click arrives.
                OperAdapter.listener.onItemSelect(operViewHolder.getAdapterPosition());
                return;
            case 3:
                ExchangePriceActivity exchangePriceActivity = (ExchangePriceActivity) this.target;
                int i3 = ExchangePriceActivity.INITIAL_STATE;
                // Today's date, written as year/month/day with slashes, is shown before the
                // request is sent, so it appears even if the request fails.
                String format = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                exchangePriceActivity.dateText.setText(format);
                try {
                    // The header joins userPhone, the current milliseconds, "Synch4" and the
                    // device info with "#". The second argument is "CURRENCIES#3.4.110". Any
                    // exception while building or sending is printed, and the click ends.
                    String request = AppHelper.userPhone + "#" + System.currentTimeMillis() + "#Synch4#" + Crypto.getDeviceInfo(AppState.appContext);
                    new DoOperation(request, "Currencies".toUpperCase() + "#" + "3.4.110", exchangePriceActivity.activityContext).DoOper(new ExchangePriceResultHandler(exchangePriceActivity));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 4:
                OperationsAdapter.OperationViewHolder operationViewHolder = (OperationsAdapter.OperationViewHolder) this.target;
                // Same pattern as kind 2, but for OperationsAdapter: its static selectionListener
                // must be set before the click.
                OperationsAdapter.selectionListener.onItemSelected(operationViewHolder.getAdapterPosition());
                return;
            case 5:
                Manage_Cat_Activity manage_Cat_Activity = (Manage_Cat_Activity) this.target;
                String str2 = Manage_Cat_Activity.title;
                manage_Cat_Activity.finish();
                return;
            case 6:
                WiFiActivity wiFiActivity = (WiFiActivity) this.target;
                // Gives the first tab card app_color with a WhiteSmoke label and icon. The second
                // and third cards become WhiteSmoke, and the second tab's label and icon become
                // app_color.
                wiFiActivity.firstTabCard.setCardBackgroundColor(wiFiActivity.getResources().getColor(R.color.app_color));
                wiFiActivity.secondTabCard.setCardBackgroundColor(wiFiActivity.getResources().getColor(R.color.WhiteSmoke));
                wiFiActivity.firstTabLabel.setTextColor(wiFiActivity.getResources().getColor(R.color.WhiteSmoke));
                wiFiActivity.firstTabIcon.setColorFilter(ContextCompat.getColor(wiFiActivity.context, R.color.WhiteSmoke));
                wiFiActivity.thirdTabCard.setCardBackgroundColor(wiFiActivity.getResources().getColor(R.color.WhiteSmoke));
                wiFiActivity.secondTabLabel.setTextColor(wiFiActivity.getResources().getColor(R.color.app_color));
                wiFiActivity.secondTabIcon.setColorFilter(ContextCompat.getColor(wiFiActivity.context, R.color.app_color));
                // The first panel hides and the second panel shows and starts.
                wiFiActivity.addNetworkView.setVisibility(View.GONE);
                wiFiActivity.secondPanel.setVisibility(View.VISIBLE);
                wiFiActivity.secondPanel.start();
                return;
            case 7:
                Wifi_PaymentActivity wifi_PaymentActivity = (Wifi_PaymentActivity) this.target;
                // The list is emptied and the loading view shown before setupTabs is called.
                wifi_PaymentActivity.itemList.clear();
                wifi_PaymentActivity.loadingView.setVisibility(View.VISIBLE);
                wifi_PaymentActivity.listView.setVisibility(View.GONE);
                wifi_PaymentActivity.setupTabs();
                return;
            default:
                return;
        }
    }
}
