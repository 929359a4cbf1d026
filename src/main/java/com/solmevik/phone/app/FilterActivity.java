/*
 * Shows a filter form and, however the screen is left, closes it and passes the typed username,
 * mobile and a coded balance condition to the static sharedHolder. onCreate fills the spinner,
 * whose position is kept in selectedOperation. It routes the confirm button to
 * submitTransfer(true), and the cancel button and back key to submitTransfer(false).
 * submitTransfer requests finish first and runs the search from a short delayed task that reads
 * the views of the finishing activity. An EXIT extra on the launch intent closes the screen
 * without wiring any views.
 */
package com.solmevik.phone.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import handlers.UsersFilterListener;

/**
 * Collects a search filter (username, mobile, and an optional balance condition picked from a
 * spinner) and hands it to the shared UsersFilterListener when the screen closes.
 */
public class FilterActivity extends Activity {

    public FilterActivity activity;
    public EditText usernameField;
    public EditText mobileField;
    public EditText balanceField;
    public Spinner operationSpinner;
    /**
     * Static, so it must be assigned before the screen closes; the delayed task calls it without a
     * null check.
     */
    public static UsersFilterListener sharedHolder;
    /**
     * Holds spinner position 0 to 3. It stays -1 until the first selection event, and the switch
     * treats -1 like 0, giving an empty condition.
     */
    public int selectedOperation = -1;

    /**
     * fromLastPage is true only from the confirm button. Exceptions thrown while scheduling are
     * dropped; the Runnable runs later, outside this try.
     */
    public final void submitTransfer(boolean fromLastPage) {
        try {

            finish();
            // The Handler is bound to the calling thread's looper, here the UI thread, so the task
            // runs there about 10 ms after finish() was requested.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String oper = "";
                    // Prefixes the typed balance with a letter for the chosen condition. For
                    // example, position 2 with "50" typed gives "L50", and position 0 gives ""
                    // whatever was typed.
                    switch (selectedOperation) {
                        case 0: break;
                        case 1: oper = "E" + balanceField.getText().toString(); break;
                        case 2: oper = "L" + balanceField.getText().toString(); break;
                        case 3: oper = "G" + balanceField.getText().toString(); break;
                    }

                    // The holder only runs the search when the filter was confirmed
                    sharedHolder.startSearch(
                            fromLastPage,
                            usernameField.getText().toString(),
                            mobileField.getText().toString(),
                            oper
                    );
                }
            }, 10);

        } catch (Exception e) {}
    }

    /**
     * Does not call super; the screen closes through the finish() call inside submitTransfer.
     */
    @Override public final void onBackPressed() {
        submitTransfer(false);
    }

    @Override public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        activity = this;

        // Checked after setContentView, so the layout is inflated but no view is looked up or
        // wired before returning.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        usernameField = findViewById(R.id.txt_fusername);
        mobileField = findViewById(R.id.txt_fusermobile);
        balanceField = findViewById(R.id.txt_fuserbal);
        operationSpinner = findViewById(R.id.spnr_operation);

        // Label order must match the switch in submitTransfer: index 0 means no balance condition,
        // and 1 to 3 map to E, L and G.
        String[] oprerations_items = new String[]{
            activity.getResources().getString(R.string.act_operation_0),
            activity.getResources().getString(R.string.act_operation_1),
            activity.getResources().getString(R.string.act_operation_2),
            activity.getResources().getString(R.string.act_operation_3)
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, oprerations_items);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        operationSpinner.setAdapter(adapter);
        operationSpinner.setEnabled(true);
        operationSpinner.setSelection(0);
        operationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override public void onItemSelected(AdapterView<?> arg0, View arg1, int selectedId, long arg3) { selectedOperation = selectedId; }
            @Override public void onNothingSelected(AdapterView<?> arg0) {}
        });

        ((Button) findViewById(R.id.btn_dotransfer)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { submitTransfer(true); }
        });
        ((Button) findViewById(R.id.btn_docancel)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick( View view ) { submitTransfer(false); }
        });

        ImageButton llm = findViewById(R.id.btn_load_contacts);
        llm.setOnClickListener(new LoadContactsListener());


    } // END onCreate

    @Override public final void onStart() { super.onStart(); }

    @Override public final void onResume() {
        super.onResume();
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
    }

    @Override public final void onStop() { super.onStop(); }

}
