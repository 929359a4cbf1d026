/*
 * Hub screen that shows either a settings panel or a reports panel, chosen by the static
 * displayMode that the caller sets before launching it. The toolbar title comes from the static
 * titleText. Each tappable entry first writes a static selector on the target class and then
 * starts that activity. The groups and currencies entries set CategoryActivity.listType to 1 or 2,
 * and the four report cards set RepAccountsActivity.reportType to 1 through 4. None of these
 * intents carries extras, so the statics alone carry the choice between screens.
 */
package com.solmevik.phone.app.AccountsService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.solmevik.phone.app.AccountsService.Reports.RepAccountsActivity;
import com.solmevik.phone.app.R;

import androidx.appcompat.app.AppCompatActivity;

public class AccSettingActivity extends AppCompatActivity {
    /**
     * Read once in onCreate. A value of 1 shows only the settings panel, 2 shows only the reports
     * panel, and any other value leaves both hidden. A change made after onCreate has no effect
     * until the activity is created again.
     */
    public static int displayMode = 1;
    /**
     * Copied into the toolbar title during onCreate, so the caller must assign it before starting
     * this activity.
     */
    public static String titleText = "";
    public LinearLayout reportsLayout;
    public LinearLayout settingsLayout;
    /**
     * Points back at this activity so the anonymous listeners below can pass it as the Context of
     * each Intent.
     */
    public AccSettingActivity hostContext;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hostContext = this;
        setContentView(R.layout.acc_setting_activity);
        TextView groupsText = (TextView) findViewById(R.id.txt_groups);
        TextView printText = (TextView) findViewById(R.id.txt_print);
        TextView currenciesText = (TextView) findViewById(R.id.txt_currencies);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.settingsLayout = (LinearLayout) findViewById(R.id.sett_lay);
        this.reportsLayout = (LinearLayout) findViewById(R.id.rep_lay);
        // The reports panel starts as View.GONE and becomes View.VISIBLE only in mode 2.
        int visibility = View.GONE;
        // Settings are visible only in mode 1.
        this.settingsLayout.setVisibility(displayMode == 1 ? View.VISIBLE : View.GONE);
        LinearLayout linearLayout = this.reportsLayout;
        if (displayMode == 2) {
            visibility = View.VISIBLE;
        }
        linearLayout.setVisibility(visibility);
        CardView rep1Card = (CardView) findViewById(R.id.rep1);
        CardView rep4Card = (CardView) findViewById(R.id.rep4);
        CardView rep2Card = (CardView) findViewById(R.id.rep2);
        CardView rep3Card = (CardView) findViewById(R.id.rep3);
        ((TextView) toolbar.findViewById(R.id.title_text)).setText(titleText);
        ((ImageButton) toolbar.findViewById(R.id.action_bar_home)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AccSettingActivity.this.finish();
            }
        });
        groupsText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(AccSettingActivity.this.hostContext, CategoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // listType is assigned before startActivity because CategoryActivity reads it in
                // onResume to choose its list. The groups entry uses 1 and the currencies entry
                // below uses 2.
                CategoryActivity.listType = 1;
                AccSettingActivity.this.startActivity(intent);
            }
        });
        // The print entry gets a listener whose onClick is empty, so tapping it has no effect.
        printText.setOnClickListener(new NoOpClickListener());
        currenciesText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(AccSettingActivity.this.hostContext, CategoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CategoryActivity.listType = 2;
                AccSettingActivity.this.startActivity(intent);
            }
        });
        rep1Card.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(AccSettingActivity.this.hostContext, RepAccountsActivity.class);
                // Each report card writes its own number into this static before launching, from
                // rep1 giving 1 up to rep4 giving 4. The same activity class is opened for all
                // four cards, and only this value differs.
                RepAccountsActivity.reportType = 1;
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AccSettingActivity.this.startActivity(intent);
            }
        });
        rep2Card.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(AccSettingActivity.this.hostContext, RepAccountsActivity.class);
                RepAccountsActivity.reportType = 2;
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AccSettingActivity.this.startActivity(intent);
            }
        });
        rep3Card.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(AccSettingActivity.this.hostContext, RepAccountsActivity.class);
                RepAccountsActivity.reportType = 3;
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AccSettingActivity.this.startActivity(intent);
            }
        });
        rep4Card.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(AccSettingActivity.this.hostContext, RepAccountsActivity.class);
                RepAccountsActivity.reportType = 4;
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AccSettingActivity.this.startActivity(intent);
            }
        });
        rep3Card.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(AccSettingActivity.this.hostContext, RepAccountsActivity.class);
                RepAccountsActivity.reportType = 3;
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AccSettingActivity.this.startActivity(intent);
            }
        });
    }
}
