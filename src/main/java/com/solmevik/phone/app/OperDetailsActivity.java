/*
 * Shows one operation's details as a table of "label value" rows built from static arrays.
 * onCreate records this activity in the static instance, sets up the toolbar and label list, finds
 * the table, then starts a DetailsRefreshThread; rows are rebuilt only when updateHandler receives
 * a message and reads the static values. The labels, values, table and instance are shared
 * statically, so they hold whatever the last activity set. onDestroy drops pending messages and
 * clears the static table and instance only if they still belong to this activity.
 */
package com.solmevik.phone.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.handlers.DetailsRefreshThread;
import app.util.AppHelper;

import androidx.appcompat.app.AppCompatActivity;

public class OperDetailsActivity extends AppCompatActivity  {
  public Toolbar toolbar;
  /**
   * Static and shared; values is only read here, and the handler shows the missing-data toast
   * while it is null.
   */
  public static String[] labels, values;
  public static TableLayout tableView;
  /**
   * The most recently created activity; the handler inflates rows and loads fonts through it.
   */
  public static OperDetailsActivity instance;

  /**
   * Created on the main thread, so each message rebuilds the table there.
   */
  public final OperDetailsHandler updateHandler = new OperDetailsHandler();


  /**
   * Rebuilds the table from values, pairing each non-null value with the label at its position.
   */
  public final class OperDetailsHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
      // The table is null before onCreate sets it or after onDestroy clears it; a message then
      // does nothing.
      if (tableView == null) {
        return;
      }
      if (values != null) {
        try {
          // An empty array keeps the existing rows, since they are cleared only inside this check.
          if (values.length > 0) {
            tableView.removeAllViews();
            int labelPos = 0;
            // labelPos advances for null values too, so each value keeps the label at its position.
            // For example, {"a", null, "b"} shows labels[0] with "a" and labels[2] with "b". A
            // value past index 12 throws; the catch below reports it and keeps the rows already added.
            for (String val : values) {
              if (val == null) {
                labelPos++;
                continue;
              }
              // Inflate your row "template" and fill out the fields.
              View row = View.inflate(instance, R.layout.item_detail, null);
              TextView txtDetailItem = (TextView) row.findViewById(R.id.txtItem);
              // The label and value are joined by one space, so slot 12's empty label yields a row
              // starting with a space.
              txtDetailItem.setText(labels[labelPos++] + " " + val);
              row.setVerticalScrollBarEnabled(true);
              row.setClickable(true);
              // Every row gets the same font file at size 18.
              AppHelper.applyTextViewFont(instance, txtDetailItem, "a1.ttf", 18.0F);
              tableView.addView(row);
            }
          }
        } catch (Exception e) {
          Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        tableView.refreshDrawableState();
      } else {
        // No values yet, so the table is left untouched and a missing-data toast is shown.
        Toast.makeText(getApplicationContext(), instance.getResources().getString(R.string.db_misseddb), Toast.LENGTH_LONG).show();
      }
    }
  }

  public OperDetailsActivity() {
    super();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_view);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    getDelegate().setSupportActionBar(toolbar);
    instance = this;
    // instance already points here, but labels and tableView still hold whatever an earlier
    // activity set.
    if (getIntent().getBooleanExtra("EXIT", false)) {
      finish();
      return;
    }
    // Thirteen labels whose order must match the order of the values array; this fixes how many rows
    // can be labelled.
    labels = new String[]{
      instance.getResources().getString(R.string.lyt_opr_no),
      instance.getResources().getString(R.string.lyt_opr_type_title),
      instance.getResources().getString(R.string.lyt_opr_no_title),
      instance.getResources().getString(R.string.lyt_opr_status_title),
      instance.getResources().getString(R.string.act_is_amount),
      instance.getResources().getString(R.string.lyt_opr_calc),
      instance.getResources().getString(R.string.lyt_opr_start_date),
      instance.getResources().getString(R.string.lyt_opr_end_date),
      instance.getResources().getString(R.string.lyt_opr_bal), "الفئة : ", "رد المزود : ", "ملاحظة :",
      // The card details (slot 12) carry their own field names.
      ""
    };

    String que = instance.getResources().getString(R.string.isArabic);
    if (que.equals("TRUE"))
      ;
    // Static, so a later activity's table replaces this one for every handler.
    tableView = (TableLayout) findViewById(R.id.tableView);
    ((TextView) toolbar.findViewById(R.id.title_text)).setText(instance.getResources().getString(R.string.app_name));
    ((TextView) toolbar.findViewById(R.id.title_text)).setText(instance.getResources().getString(R.string.act_oper_details));

    ImageButton settingsButton = (ImageButton) toolbar.findViewById(R.id.action_bar_home);
    settingsButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        finish();
      }

    });

    ImageButton refreshButton = (ImageButton) toolbar.findViewById(R.id.action_bar_refresh);
    // The refresh button is hidden, so the load started at the end of onCreate is the only one
    // triggered here.
    refreshButton.setVisibility(View.INVISIBLE);
    refreshButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        new DetailsRefreshThread(OperDetailsActivity.this).start();
      }
    });

    // Each onCreate that passes the EXIT check starts one load.
    new DetailsRefreshThread(this).start();
  }


  @Override
  public final void onBackPressed() {
    // Back simply closes the details screen.
    this.finish();
  }

  @Override
  public final void onResume() {
    Intent i;
    super.onResume();
    i = getIntent();
    // Repeats the onCreate check so a resumed activity with the flag also closes.
    if (i.getBooleanExtra("EXIT", false)) {
      finish();
      return;
    }
  }

  @Override
  public final void onStop() {
    super.onStop();
  }

  @Override
  public final void finish() {
    super.finish();
  }

  @Override
  protected void onDestroy() {
    // Dropping queued messages keeps a rebuild from running after the activity is gone.
    updateHandler.removeCallbacksAndMessages(null);
    // A newer activity may have replaced instance and tableView; clearing them only when they are
    // this one keeps its references intact.
    if (instance == this) {
      instance = null;
      tableView = null;
    }
    super.onDestroy();
  }

}
