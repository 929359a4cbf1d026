package com.solmevik.phone.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import app.handlers.StringPair;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;

/** Base of the app's tests: the server replacement runs on 127.0.0.1:8085 with its seed state, fresh per test. */
@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    static {
        // The app ends its process to restart (AppHelper.restartApplication): the host refuses, the app's own catch
        // takes the refusal, and the test goes on with the restart's intent recorded.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                    if (e.getClassName().equals("app.util.AppHelper")) throw new SecurityException("exit " + status);
                }
            }
        });
        server.StubServer.start(Integer.parseInt(System.getenv().getOrDefault("SOLMEVIK_SERVER_PORT", "8085")));
    }

    @Before
    public void resetServer() {
        server.StubServer.reset();
        // The phone plays the success sound of the app's raw resources (the host has no media of its own).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        // a new process each test: no dialog answer left set by an earlier test (the app's statics outlive it here)
        app.dialogs.DialogHelper.callback = app.dialogs.DialogHelper.listener = app.dialogs.DialogHelper.confirmAction = null;
        app.dialogs.DialogHelper.printCallback = app.dialogs.DialogHelper.pendingListener = app.dialogs.DialogHelper.resultCallback = null;
    }

    /** Runs the main looper (and the server's replies, which arrive on other threads) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for a while (posted delays included). */
    public static void idle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that the app started last, built and shown, or null when none was started. */
    public static Activity nextActivity() {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) return null;
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The seeded agent (stubs/server/seed.json): id, PIN. */
    public static final String AGENT = "700100", PIN = "1234";

    /** Registers this phone through the registration screen; returns the screen it leads to (home on success). */
    public static Activity register(String userId, String pin) {
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.txt_userid, userId);
        type(reg, R.id.txt_pincode, pin);
        click(reg, R.id.chk_policy1);
        click(reg, R.id.btn_save);
        waitUntil("registration", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity home = nextActivity();
        settle();
        return home;
    }

    /** Waits until the app's background requests (the sync that follows a login) are answered and handled. */
    public static void settle() {
        long end = System.currentTimeMillis() + 20000, quietSince = System.currentTimeMillis();
        int seen = -1;
        while (System.currentTimeMillis() < end) {
            idle(100);
            int answered = server.StubServer.ANSWERED.get();
            if (answered != seen) {
                seen = answered;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 600 && Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // a radio button or check box changes its state (and its group's listener runs) without a click listener
        if (!v.performClick() && !(v instanceof android.widget.CompoundButton)) {
            throw new AssertionError("no click listener on " + a.getResources().getResourceEntryName(id));
        }
    }

    /** Opens the spinner's list as a tap does and picks the item whose shown text is text. */
    static void choose(EditSpinner s, String text) {
        long t = SystemClock.uptimeMillis();
        s.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        try {
            Field pf = EditSpinner.class.getDeclaredField("popup"), af = EditSpinner.class.getDeclaredField("adapter");
            pf.setAccessible(true);
            af.setAccessible(true);
            ListPopupWindow popup = (ListPopupWindow) pf.get(s);
            ListAdapter adapter = (ListAdapter) af.get(s);
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (text.equals(item instanceof StringPair ? ((StringPair) item).second : String.valueOf(item))) {
                    idle(50);
                    ListView list = popup.getListView();
                    View row = list.getChildAt(i - list.getFirstVisiblePosition());
                    org.junit.Assert.assertTrue(list.performItemClick(row != null ? row : adapter.getView(i, null, list), i, i));
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no item " + text);
    }
}
