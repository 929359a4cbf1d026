/*
 * Click handler for WiFiActivity whose behaviour depends on the action code fixed at construction.
 * Code 0 switches the screen to the add-network tab: it recolors the three tab cards, hides the
 * second panel and shows the Add_NetWork_Activity form. It then wires that form's fields,
 * spinners, picker, preview, reset and submit buttons. Any other code finishes the activity.
 */
package app.wifi.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import app.handlers.AppState;
import com.solmevik.phone.app.EditSpinner;
import com.solmevik.phone.app.GalleryActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.wifi_service.Add_NetWork_Activity;
import com.solmevik.phone.app.wifi_service.WiFiActivity;
import picker.PickerHelper;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class WiFiActionListener implements View.OnClickListener {

    public final int action;
    public final WiFiActivity activity;

    public WiFiActionListener(WiFiActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WiFiActivity host;
        switch (action) {
            case 0:
                // highlight the add-network tab and set up its form
                host = this.activity;
                // The second tab is marked active in app_color with WhiteSmoke text and icon. The
                // first and third cards get WhiteSmoke backgrounds, and the first tab's text and
                // icon return to app_color.
                host.secondTabCard.setCardBackgroundColor(host.getResources().getColor(R.color.app_color));
                host.secondTabLabel.setTextColor(host.getResources().getColor(R.color.WhiteSmoke));
                host.secondTabIcon.setColorFilter(ContextCompat.getColor(host.context, R.color.WhiteSmoke));
                host.firstTabCard.setCardBackgroundColor(host.getResources().getColor(R.color.WhiteSmoke));
                host.thirdTabCard.setCardBackgroundColor(host.getResources().getColor(R.color.WhiteSmoke));
                host.firstTabLabel.setTextColor(host.getResources().getColor(R.color.app_color));
                host.firstTabIcon.setColorFilter(ContextCompat.getColor(host.context, R.color.app_color));
                host.context.getResources().getString(R.string.txt_add_wifi);
                int defaultValue = Add_NetWork_Activity.DEFAULT_VALUE;
                host.secondPanel.setVisibility(View.GONE);
                host.addNetworkView.setVisibility(View.VISIBLE);
                Add_NetWork_Activity form = host.addNetworkView;
                // The form keeps the shared AppState.registry, which is used below to fill the
                // type spinner.
                form.photoHolder = AppState.registry;
                form.pickerHelper = new PickerHelper(form.context);
                Activity formActivity = (Activity) form.context;
                form.nameEdit = form.findViewById(R.id.wifi_name);
                form.ssidEdit = form.findViewById(R.id.wifi_code);
                form.passwordEdit = form.findViewById(R.id.wifi_adrs);
                form.typeSpinner = (EditSpinner) form.findViewById(R.id.user_prov);
                form.securitySpinner = (EditSpinner) form.findViewById(R.id.user_gove);
                ImageButton loadButton = form.findViewById(R.id.btn_load_cont);
                form.typeSpinner.setEditable(false);
                form.securitySpinner.setEditable(false);
                Button photoCapture = form.findViewById(R.id.came_face1);
                // Every listener wired below is built around this same form, so whatever it
                // handles lands in this form's fields.
                photoCapture.setOnClickListener(new PickImageClickListener(form));
                Button docCapture = form.findViewById(R.id.came_face2);
                docCapture.setOnClickListener(new PickFileClickListener(form));
                form.photoButton = form.findViewById(R.id.pers_face1);
                form.logoButton = form.findViewById(R.id.pers_face2);
                form.photoButton.setOnClickListener(new FirstImagePreviewClickListener(form));
                form.logoButton.setOnClickListener(new SecondImagePreviewClickListener(form));
                Button resetBtn = form.findViewById(R.id.btn_NetReset);
                resetBtn.setOnClickListener(new ClearFormListener(form));
                Button submitBtn = form.findViewById(R.id.btn_Netsubmit);
                submitBtn.setOnClickListener(new SubmitNetworkListener(form));
                // Administration list for the keys "PROV" and "0"; when it is null, the type
                // spinner is left unfilled.
                ArrayList gridData = AppState.prefs.getAdministrationList("PROV", "0");
                if (gridData != null) {
                    form.photoHolder.fillSpinner(form.typeSpinner, gridData, form.context);
                }

                // Selections in the type spinner are reported to an AddNetWorkResultListener bound
                // to the same form.
                form.typeSpinner.selectionListener = new AddNetWorkResultListener(form);
                // GalleryActivity.callback is static, so picked images go to this form until
                // another screen replaces the callback.
                GalleryActivity.callback = new ImagePickCallback(form);
                break;
            default:
                String title = WiFiActivity.title;
                this.activity.finish();
        }

    }
}
