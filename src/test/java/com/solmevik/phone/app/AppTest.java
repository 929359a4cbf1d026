package com.solmevik.phone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.handlers.StringPair;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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
        app.dialogs.DialogHelper.callback = null;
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

    /**
     * Confirms the started confirmation screen with the server down, then waits until the screen
     * that asked for it takes the next try (its button enabled again).
     */
    public static void confirmWithServerDown(String what, BooleanSupplier usable) {
        waitUntil("the confirm dialog", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity dialog = nextActivity();
        int port = server.StubServer.start().port();
        server.StubServer.stop();
        try {
            click(dialog, R.id.btn_cont);
            idle(100);
            waitUntil(what, usable);
        } finally {
            server.StubServer.start(port);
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
                    assertTrue(list.performItemClick(row != null ? row : adapter.getView(i, null, list), i, i));
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no item " + text);
    }

    /** The message of the latest app message dialog (AppHelper.showAccessDeniedDialog), or null. */
    static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.txt_message);
        return t == null ? null : t.getText().toString();
    }

    /** The first view under root showing exactly this text (trimmed), or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** All the texts shown under root, one a line. */
    static String texts(View root) {
        if (root instanceof TextView) return ((TextView) root).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) b.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return b.toString();
    }

    /** Lays a view (a list) out on a tall phone-sized screen so that its rows exist. */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** A tap (down + up) on the row at position of a RecyclerView whose rows react to touch. */
    static void tapRow(RecyclerView list, int position) {
        layout(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    /** Lays the list out and clicks the row at position (its first view with a click listener). */
    static void clickRow(RecyclerView list, int position) {
        layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View target = clickable(row);
        if (target == null || !target.performClick()) throw new AssertionError("row " + position + " takes no click");
        idle(200);
    }

    /** The first view under v (v itself included) with a click listener, or null. */
    static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    /** A photo picked from the gallery and cropped with the cropper stand-in, handed back to the screen. */
    static void attachPhoto(Activity screen, int galleryCard) throws Exception {
        ShadowActivity s = Shadows.shadowOf(screen);
        click(screen, galleryCard);
        ShadowActivity.IntentForResult picker = s.getNextStartedActivityForResult();
        File photo = new File(screen.getCacheDir(), "id" + System.nanoTime() + ".jpg");
        Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        s.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult cropIntent = s.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropIntent.intent.getComponent().getClassName());
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent.intent).setup().get();
        idle(100);
        assertTrue(withText(crop.getWindow().getDecorView(), "قص").performClick());
        ShadowActivity cs = Shadows.shadowOf(crop);
        assertEquals(Activity.RESULT_OK, cs.getResultCode());
        s.receiveResult(cropIntent.intent, cs.getResultCode(), cs.getResultIntent());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }
}
