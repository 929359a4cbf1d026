/*
 * Shows the ledger's summed onHim and forHim columns for one currency and their difference, and
 * routes to the new-entry, settings, reports and accounts screens. Target screens receive their
 * settings through static fields set just before startActivity. onCreate copies the app's
 * currencies into the ledger and fills the currency spinner. It then takes the selected currency
 * from the spinner's tag and seeds three default groups on first run. refreshBalances reads the
 * sums from AppState.database and runs at creation and on every resume.
 */
package com.solmevik.phone.app.AccountsService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.EditSpinner;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.web.Crypto;

import app.handlers.AppState;
import app.ledger.AccountTagCallback;

public class DashBoardActivity extends BaseActivity {
    public TextView onYouText;
    public TextView toYouText;
    public TextView balanceText;

    public String onYouAmount;
    public String toYouAmount;

    public CardView addNewCard;
    public CardView settingCard;
    public CardView reportCard;
    public CardView accountCard;

    public EditSpinner currencySpinner;

    /**
     * Starts as "1"; onCreate replaces it with the spinner's tag, but only after the first
     * refreshBalances, so that call sums with "1".
     */
    public String currencyId;
    public DashBoardActivity context;

    public DashBoardActivity() {
        this.onYouAmount = "";
        this.toYouAmount = "";
        this.currencyId = "1";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_account_activity);
        this.context = this;

        this.currencySpinner = (EditSpinner) findViewById(R.id.cur_type_dash);
        this.accountCard = (CardView) findViewById(R.id.account_card);
        this.reportCard = (CardView) findViewById(R.id.report_card);
        this.settingCard = (CardView) findViewById(R.id.setting_card);
        this.addNewCard = (CardView) findViewById(R.id.addNew_card);

        this.onYouText = (TextView) findViewById(R.id.txt_on_you);
        this.toYouText = (TextView) findViewById(R.id.txt_to_you);
        this.balanceText = (TextView) findViewById(R.id.txt_balance);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.title_text)).setText("دفتر الحسابات");
        ((ImageButton) toolbar.findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DashBoardActivity.this.finish();
            }
        });

        refreshBalances();

        this.addNewCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this.context, NewAccountOperActivity.class);
                // Empty presets make the entry screen start with no account and currency "1",
                // instead of the values a details screen last set.
                NewAccountOperActivity.presetName = "";
                NewAccountOperActivity.currencyOid = "1";
                NewAccountOperActivity.accountGuid = "";
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DashBoardActivity.this.startActivity(intent);
            }
        });
        this.settingCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this.context, AccSettingActivity.class);
                AccSettingActivity.titleText = "الإعدادات";
                // Settings and reports open the same activity; displayMode 1 or 2 and the title
                // tell it which to show.
                AccSettingActivity.displayMode = 1;
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DashBoardActivity.this.startActivity(intent);
            }
        });
        this.reportCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this.context, AccSettingActivity.class);
                AccSettingActivity.titleText = "التقارير";
                AccSettingActivity.displayMode = 2;
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DashBoardActivity.this.startActivity(intent);
            }
        });
        this.accountCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this.context, mainAccountsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DashBoardActivity.this.context.startActivity(intent);
            }
        });

        // The tag is reset to the empty string before filling, so if fillSpinner leaves it
        // unchanged, currencyId below becomes the empty string.
        this.currencySpinner.setTag("");
        this.currencySpinner.setEditable(false);

        // The ledger keeps its own copy of the app's currencies (its entries and reports read it).
        AppState.database.addCurrencies(AppState.prefs.getAllCurrencies());
        // The currency list is read from prefs twice and is passed to the ledger each time this
        // screen is created.
        AppState.registry.fillSpinner(this.currencySpinner, AppState.prefs.getAllCurrencies(), this.context);

        // The onResume that follows onCreate refreshes the totals with this value, replacing the
        // sums computed with "1".
        this.currencyId = this.currencySpinner.getTag().toString();

        this.currencySpinner.selectionListener = new AccountTagCallback(this);

        // first run: create the default groups
        if (AppState.database.isEmpty("SELECT * FROM GroupsTable")) {
            // Seeding runs only while GroupsTable has no rows, so the three default groups are
            // added once.
            for (String s : new String[]{"عام","عملاء","موردين"}) {
                // The row is a new GUID, an empty second field, the group name and the device
                // serial. The dashboard opens the ledger, so every screen behind it sees them.
                AppState.database.insertGroup(new String[]{AppState.database.newGuid(), "", s, Crypto.deviceSerial});
            }
        }
    }

    public void refreshBalances() {
        try {
            this.onYouAmount = AppState.database.sumColumn("onHim", this.currencyId);
            this.toYouAmount = AppState.database.sumColumn("forHim", this.currencyId);
            // Balance is forHim minus onHim: sums of "250" and "100" give 150.0. A sum that does
            // not parse throws, and the catch swallows it, so all three texts keep their previous
            // values.
            double value = Double.parseDouble(this.toYouAmount) - Double.parseDouble(this.onYouAmount);
            this.balanceText.setText(String.valueOf(value));
            this.onYouText.setText(this.onYouAmount);
            this.toYouText.setText(this.toYouAmount);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Brings the totals up to date when returning from screens that add or change entries.
        refreshBalances();
    }
}
