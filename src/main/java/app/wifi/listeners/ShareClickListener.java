/*
 * Opens a bottom share dialog from the purchase success dialog. Its WhatsApp, SMS and Telegram
 * entries are wired to their share listeners, each bound to the same WifiCardView.
 */
package app.wifi.listeners;

import android.view.View;
import android.widget.LinearLayout;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.wifi_service.WifiCardView;

import dialogs.CardDialog;

public final class ShareClickListener implements View.OnClickListener {
    public final WifiCardView activity;

    @Override
        public final
    void onClick(View v) {
        WifiCardView selectActivity = this.activity;
        // A new CardDialog is created on every click and stored on the activity, replacing the
        // reference to any earlier one.
        selectActivity.cardDialog = new CardDialog(selectActivity.context, R.layout.share_bottom_dialog, R.style.Theme_dialog);

        LinearLayout whatsapp = selectActivity.cardDialog.findViewById(R.id.whatsapp);
        LinearLayout sms = selectActivity.cardDialog.findViewById(R.id.sms);
        LinearLayout telegram = selectActivity.cardDialog.findViewById(R.id.telegram);

        whatsapp.setOnClickListener(new WhatsAppShareClickListener(selectActivity));
        sms.setOnClickListener(new SmsShareClickListener(selectActivity));
        telegram.setOnClickListener(new TelegramShareClickListener(selectActivity));

        selectActivity.cardDialog.show();
    }

    public ShareClickListener(WifiCardView wifichardActivity) {
        this.activity = wifichardActivity;
    }
}
