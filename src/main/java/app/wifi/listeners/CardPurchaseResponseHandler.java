/*
 * Handles the server reply to a Wi-Fi card purchase that PaymentCallback sends online. The reply
 * is split on the smstext_parser resource. On OK or HOLD it stores field 1 as the user token,
 * calls AppHelper.session.perform(), and records field 3 in WifiCardView's static separator. It
 * then shows a full-screen success dialog with share and exit buttons and an optional sound. Any
 * other status shows a warning built from fields 1 and 2.
 */
package app.wifi.listeners;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;
import com.solmevik.phone.app.wifi_service.WifiCardView;

import app.handlers.AppState;
import app.payment.listeners.StringResUtils;
import app.util.AppHelper;

public final class CardPurchaseResponseHandler implements getReqResult {
    public final WifiCardView activity;

    @Override
        public final void getValue(String serverResponse) {
        // The progress indicator is dismissed first, whatever the outcome.
        AppState.dismissProgress();
        String[] segments = StringResUtils.splitByResource(this.activity.context, R.string.smstext_parser, serverResponse);
        // The status comparison ignores case, so "ok" or "Hold" also count as success.
        if (segments[0].toUpperCase().equals("OK") || segments[0].toUpperCase().equals("HOLD")) {
            AppHelper.userToken = segments[1];
            AppHelper.session.perform();
            // Without a field 3, separator is cleared so no earlier card number is shown.
            if (segments.length > 3) {
                WifiCardView.separator = segments[3];
            } else {
                WifiCardView.separator = "";
            }
            // Apart from the card number, the dialog text comes from static fields of WifiCardView
            // that were set before the request, not from the reply.
            String receiptText = WifiCardView.selectedDescription;
            Dialog dialog = new Dialog(this.activity.context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back presses and outside taps leave it open; the exit button is
            // wired below.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.success_dialog);
            TextView succ_txt = (TextView) dialog.findViewById(R.id.succ_txt);
            TextView wifi_title = (TextView) dialog.findViewById(R.id.wifi_title);
            TextView detail_wifi = (TextView) dialog.findViewById(R.id.detail_wifi);
            TextView card_num = (TextView) dialog.findViewById(R.id.card_num);

            detail_wifi.setText(receiptText);
            succ_txt.setText("تمت العملية بنجاح");
            wifi_title.setText(WifiCardView.serviceTitle);
            card_num.setText(WifiCardView.separator);

            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            Button button = (Button) dialog.findViewById(R.id.share_btn);
            button.setOnClickListener(new ShareClickListener(this.activity));
            Button button2 = (Button) dialog.findViewById(R.id.btn_exit);
            button2.setOnClickListener(new DismissClickListener(dialog));
            dialog.show();
            // The player is created whatever the SoundVal setting is. It is released after
            // playback completes, or at once when sound is off.
            MediaPlayer mp = MediaPlayer.create(this.activity.context, R.raw.succ_op);
            if (App.keyValueStore.getBoolean("SoundVal")){
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();
            }else mp.release();

            return;
        }
        // field() gives an empty string for a missing index, so a reply holding only a status,
        // e.g. "FAIL", shows an empty message instead of throwing.
        aavax.xml.stream.ScreenText.showMessage(this.activity.context, R.string.act_warning, field(segments, 1) + field(segments, 2), this.activity.context);
    }

    @Override
        public final void getErrorValue(String errorObj) {
    }

    public CardPurchaseResponseHandler(WifiCardView cardView) {
        this.activity = cardView;
    }

    /**
     * Bounds-checked read: index 2 on a two-element array gives "".
     */
    private static String field(String[] segments, int index) {
        return index < segments.length ? segments[index] : "";
    }

}
