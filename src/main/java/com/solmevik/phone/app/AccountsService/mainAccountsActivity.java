/*
 * Main accounts screen with one ViewPager tab per account group. onResume reloads the group names
 * from AppState.database each time the screen comes forward. If there are no group names, it uses
 * three fixed titles, then installs a fresh GroupsPagerAdapter sized to the titles. A page change
 * copies the tab's title into the header label. onCreate registers a static ResultCallback on
 * NewAccountOperActivity that finishes and relaunches this activity, which rebuilds the tabs after
 * an account is added. The add and settings icons set static fields on their target activities
 * before starting them.
 */
package com.solmevik.phone.app.AccountsService;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.solmevik.phone.app.R;

import java.util.ArrayList;

import app.handlers.AppState;

import app.ledger.AccountsFragment;
import app.ledger.GroupsPagerAdapter;
import app.ledger.ResultCallback;

public class mainAccountsActivity extends AppCompatActivity {

    public mainAccountsActivity self;

    public TextView accTypeView;
    public ViewPager pager;
    /**
     * Raw list filled from getAllGroupNames(). Its elements are cast to String when copied into
     * tabTitles.
     */
    public ArrayList groupNames=new ArrayList();
    /**
     * Assigned only in onResume, and read by the page listener. A page event therefore depends on
     * onResume having already run.
     */
    public String[] tabTitles;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(R.layout.main_accounts_activity);
        pager = (ViewPager) findViewById(R.id.pager);

        pager.setClipToPadding(false);
        final SearchView searchView=(SearchView)findViewById(R.id.search_item);
        ImageView addNewAccount = (ImageView)findViewById(R.id.add_new_acc);
        accTypeView = (TextView)findViewById(R.id.acc_type);
        // Starting label shown before any page-selected event replaces it. It is the same text as
        // the first fallback tab title.
        accTypeView.setText("عام");

        // Kept in a static field, so this callback stays reachable after this activity instance is
        // gone. It relaunches with FLAG_ACTIVITY_CLEAR_TOP, which re-runs onCreate and onResume
        // and rebuilds the tabs. Any exception is swallowed.
        NewAccountOperActivity.cachedHelper = new ResultCallback() {
            @Override
            public void onResult(String value) {
                try{
                    mainAccountsActivity.this.finish();
                    Intent intent = new Intent(self, mainAccountsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }catch(Exception e){}
            }

        };
        addNewAccount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(self,NewAccountOperActivity.class);
                // Overwrites values left in these static fields by an earlier launch: an empty
                // name, currency OID "1" and an empty account GUID.
                NewAccountOperActivity.presetName="";
                NewAccountOperActivity.currencyOid="1";
                NewAccountOperActivity.accountGuid="";
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        ImageView settingsIcon = (ImageView)findViewById(R.id.btn_setting);
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(self, AccSettingActivity.class);
                // Static mode field set to 1 before launch, for this entry point.
                AccSettingActivity.displayMode =1;
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Recolours the SearchView's inner text field through its framework id so both the typed
        // text and the hint show white.
        EditText searchEditText=searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        PagerTabStrip myPagerTabStrip= (PagerTabStrip) findViewById(R.id.pager_header);
        // These padding values are raw pixels, not dp.
        myPagerTabStrip.setPadding(100, 0, 100, 0); //left, top, right, bottom
        myPagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            public void onPageSelected(int position)
            {
                accTypeView.setText(tabTitles[position]);
            }
        });

    }

    @Override
    public final void onResume(){
        super.onResume();
        try{
            groupNames= AppState.database.getAllGroupNames();
            // The array is sized from the list. When the list is empty, it is replaced by the
            // three fixed titles below, which gives three tabs.
            tabTitles=new String[groupNames.size()];
            if (groupNames.size()>0){
                for (int i=0;i<groupNames.size();i++)
                {
                    tabTitles[i]=(String) groupNames.get(i);
                }
            }else{
                tabTitles=new String[]{"عام","عملاء","موردين"};
            }
            // A new adapter is built on every resume, so group changes made elsewhere show up when
            // the user returns. If the database call throws, the exception is swallowed and the
            // pager keeps its previous adapter.
            GroupsPagerAdapter groupAdapter=new GroupsPagerAdapter(this, getSupportFragmentManager(), tabTitles.length);
            int count=AccountsFragment.DEFAULT_POSITION;
            pager.setAdapter(groupAdapter);
        }catch(Exception e){

        }
    }
}
