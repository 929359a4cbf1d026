package com.solmevik.phone.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.handlers.NotificationLoadHandler;
import handlers.NotificationCallback;

/**
 * The notifications screen: the messages pushed while the app runs (notificationItems) and the
 * stored ones (notifications, rows id, sender, title, text, date), newest first. Coming back to it
 * reloads the stored ones.
 */
public class NotificationActivityAction extends Activity {
    /** Stored notifications, filled by whoever opens the screen; let go of when it closes. */
    public static ArrayList<String[]> notifications;
    /** Pushed messages of this run: receive time, sender, title, text, date. */
    public static List<String[]> notificationItems;
    public static NotificationCallback notificationCallback;

    public Context context;
    public TableLayout messageTable;

    /** Redraws the table from the two lists. */
    @SuppressLint("HandlerLeak")
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showNotifications();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        context = this;
        messageTable = (TableLayout) findViewById(R.id.tableMessage);
        ((ImageButton) findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageHandler.sendEmptyMessage(0);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        new NotificationLoadHandler(this).sendEmptyMessage(0);
    }

    @Override
    public void finish() {
        notifications = null;
        super.finish();
    }

    public void showNotifications() {
        messageTable.removeAllViews();
        if (notificationItems != null) {
            for (int i = notificationItems.size() - 1; i >= 0; i--) {
                addRow(notificationItems.get(i));
            }
        }
        if (notifications != null) {
            for (int i = notifications.size() - 1; i >= 0; i--) {
                addRow(notifications.get(i));
            }
        }
    }

    private void addRow(String[] row) {
        LinearLayout item = new LinearLayout(this);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(16, 12, 16, 12);
        item.setBackgroundResource(messageTable.getChildCount() % 2 == 0 ? R.drawable.buttonstyle_card : R.drawable.border_row_operation);
        TextView title = new TextView(this);
        title.setText(cell(row, 2));
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(16);
        item.addView(title);
        TextView text = new TextView(this);
        text.setText(cell(row, 3));
        text.setTextSize(15);
        item.addView(text);
        TextView from = new TextView(this);
        from.setText(cell(row, 1) + "  " + cell(row, 4));
        from.setTextColor(Color.GRAY);
        from.setTextSize(12);
        item.addView(from);
        messageTable.addView(item);
    }

    private static String cell(String[] row, int i) {
        return i < row.length && row[i] != null && !row[i].equals("null") ? row[i] : "";
    }
}
