/*
 * A notification screen that shows its layout, closes at once when launched with a true "EXIT"
 * extra, and otherwise starts an ActivityRefreshThread bound to itself. Its handler answers every
 * message with the same missing-data toast, whatever the message holds. On each resume it restarts
 * the app when no user token is held, then repeats the EXIT check.
 */
package com.solmevik.phone.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.Toast;

import app.handlers.ActivityRefreshThread;
import app.util.AppHelper;
import formatting.AmountFormatter;

public class NotificationActivity extends Activity {
  /**
   * Assigned this in onCreate; the handler reads resources through it, so a message handled before
   * onCreate would find it null.
   */
  public NotificationActivity context;

  public NotificationActivity() {
    new View.OnClickListener() {
      public final void onClick(View v) {
        tags = (String[]) v.getTag();
        String value = tags[0];
      }
    };
  }

  public String[] tags;
  public static final int defaultCode = 0;

  /**
   * Created with the activity on the main thread, so messages are handled on that thread's looper;
   * the message content is never read.
   */
  @SuppressLint({"HandlerLeak"})
  public final NotificationHandler messageHandler = new NotificationHandler();

  @SuppressLint({"HandlerLeak"})
  public final class NotificationHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
      Toast.makeText((Context) context, context.getResources().getString(R.string.db_misseddb), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_notification);
    context = this;
    Intent i = getIntent();
    // Checked after setContentView, so an exiting launch still inflates the layout but attaches no
    // listener and starts no thread.
    if (i.getBooleanExtra("EXIT", false)) {
      finish();
      return;
    }
    TableLayout msgTable = (TableLayout) findViewById(R.id.tableMessage);
    ((ImageButton) findViewById(R.id.btn_close)).setOnClickListener(
      new View.OnClickListener() {
        public void onClick(View v) {
          throw new NullPointerException();
        }
      });

    // The thread receives this activity.
    new ActivityRefreshThread(context).start();
  }

  @Override
  public final void onBackPressed() {
    throw new NullPointerException();
  }

  @Override
  public final void onResume() {
    super.onResume();
    // A null user token triggers a restart of the app before the EXIT check below is reached.
    if (AppHelper.userToken == null) {
      AmountFormatter.restartApp(context);
    }
    Intent i = getIntent();
    // Same check as in onCreate, so a resume with the flag also closes the screen.
    if (i.getBooleanExtra("EXIT", false)) {
      finish();
      return;
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
  }

  @Override
  public final void onStop() {
    super.onStop();
  }
}
