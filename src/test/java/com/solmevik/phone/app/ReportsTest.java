package com.solmevik.phone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.solmevik.phone.app.Reports.AccountRepActivity;
import com.solmevik.phone.app.Reports.InandOutTransferActivity;
import com.solmevik.phone.app.Reports.PaymentOperActivity;
import com.solmevik.phone.app.Reports.PickerActivity;
import com.solmevik.phone.app.Reports.RemmtncReportActivity;
import com.solmevik.phone.app.Reports.ReportActivity;
import com.solmevik.phone.app.Reports.TotalPaymentActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Reports, each computed by the server from the operations it recorded. */
public class ReportsTest extends AppTest {

    /** Today's operations of the agent: a top-up with commission, a transfer to its point of sale, a remittance with a fee. */
    static void operations() {
        server.StubServer.withState(s -> {
            server.State.User agent = s.user(AGENT);
            server.State.User pos = s.user("700101");
            server.State.Op pay = s.record(agent, "payment", "1", "شحن رصيد", 1000, -1000, 0, 1);
            pay.commission = 20;
            pay.subscriber = "771111111";
            server.State.Op out = s.record(agent, "transfer", "3", "تحويل رصيد", 2000, -2000, 0, 1);
            out.counterpart = pos.userId;
            out.subscriberName = pos.name;
            server.State.Op in = s.record(pos, "transfer_in", "3", "تحويل رصيد", 2000, 2000, 0, 1);
            in.counterpart = agent.userId;
            in.subscriberName = agent.name;
            server.State.Op rem = s.record(agent, "remittance", "75", "إرسال حوالة", 50000, -50500, 0, 1);
            rem.fee = 500;
            return null;
        });
    }

    static ReportActivity reports() {
        MainActivity home = (MainActivity) register(AGENT, PIN);
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(4));
        return (ReportActivity) nextActivity();
    }

    /** Clicks a card of the reports screen and returns the screen it opens (some launches are posted). */
    static Activity open(Activity rep, int card) {
        click(rep, card);
        idle(100);
        return nextActivity();
    }

    /** Waits for the report viewer and returns its text. */
    static String viewer() {
        waitUntil("report", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity v = nextActivity();
        assertTrue(String.valueOf(v), v instanceof RepViewerActivity);
        return ((TextView) v.findViewById(R.id.txt_details)).getText().toString();
    }

    /** A tap on a radio button (it checks itself; the group tells its listener). */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static final String EMPTY = "لا توجد بيانات";

    /** The four totals reports over today; an empty date range shows the refusal and opens no report. */
    @Test
    public void totalsReports() {
        operations();
        ReportActivity rep = reports();
        Activity t = open(rep, R.id.btn_total_rep);
        click(t, R.id.setdate);
        String text = viewer();
        assertTrue(text, text.contains("Total: 3 operation(s), amount 53000"));

        t = open(rep, R.id.btn_commission_rep);
        click(t, R.id.setdate);
        text = viewer();
        assertTrue(text, text.contains("Total: 1 operation(s), amount 1000, commission 20"));

        t = open(rep, R.id.btn_received_amount_rep);
        click(t, R.id.setdate);
        text = viewer();
        assertTrue(text, text.contains("Total: 1 operation(s), amount 50000, fees 500"));

        t = open(rep, R.id.all_pay_card);
        assertTrue(t instanceof TotalPaymentActivity);
        click(t, R.id.setdate);
        text = viewer();
        assertTrue(text, text.contains("Total: 1 operation(s), amount 1000"));

        type(t, R.id.start_date, "2020/01/01");
        type(t, R.id.End_date, "2020/01/31");
        click(t, R.id.setdate);
        waitUntil("empty", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(EMPTY));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The detailed report lists today's operations; a range with nothing in it shows the refusal. */
    @Test
    public void detailedReportAndEmptyRange() {
        operations();
        ReportActivity rep = reports();
        Activity picker = open(rep, R.id.btn_detail_rep);
        assertTrue(picker instanceof PickerActivity);
        click(picker, R.id.btn_setdate);
        String text = viewer();
        assertTrue(text, text.contains("Operations: 3, credited 0, debited 53500"));
        assertTrue(text, text.contains("771111111"));

        picker = open(rep, R.id.btn_detail_rep);
        type(picker, R.id.start_date, "2020/01/01");
        type(picker, R.id.End_date, "2020/01/31");
        click(picker, R.id.btn_setdate);
        waitUntil("empty", () -> String.valueOf(message()).contains(EMPTY));
    }

    /** The account statement runs from the opening balance through today's movements to the current balance, also by day. */
    @Test
    public void accountStatement() {
        operations();
        ReportActivity rep = reports();
        Activity acc = open(rep, R.id.btn_reports);
        assertTrue(acc instanceof AccountRepActivity);
        click(acc, R.id.btn_search);
        String text = viewer();
        assertTrue(text, text.contains("Opening balance: 150000"));
        assertTrue(text, text.contains("Total debit: 53500, total credit: 0"));
        assertTrue(text, text.contains("Closing balance: 96500"));

        // grouped by day, the third of the grouping list
        ((Spinner) acc.findViewById(R.id.spnr_accout_type)).setSelection(2);
        idle(100);
        click(acc, R.id.btn_search);
        text = viewer();
        assertTrue(text, text.contains(" | debit 53500 | credit 0 | balance 96500"));
    }

    /** Outgoing transfers are listed per receiving user; incoming ones of the agent are none. */
    @Test
    public void inAndOutTransfers() {
        operations();
        ReportActivity rep = reports();
        Activity tr = open(rep, R.id.btn_in_out_trans);
        assertTrue(tr instanceof InandOutTransferActivity);
        tap(tr, R.id.rdo_out);
        click(tr, R.id.setdate);
        String text = viewer();
        assertTrue(text, text.contains("to 700101: 1 transfer(s), 2000"));

        tap(tr, R.id.rdo_in);
        click(tr, R.id.setdate);
        waitUntil("empty", () -> String.valueOf(message()).contains(EMPTY));
    }

    /** A user picked for the outgoing report is no filter of the incoming one chosen after it. */
    @Test
    public void incomingTransfersAfterPickingAUser() {
        server.StubServer.withState(s -> {
            server.State.Op in = s.record(s.user(AGENT), "transfer_in", "3", "تحويل رصيد", 3000, 3000, 0, 1);
            in.counterpart = "100100";
            in.subscriberName = s.user("100100").name;
            return null;
        });
        Activity tr = open(reports(), R.id.btn_in_out_trans);
        tap(tr, R.id.rdo_out);
        click(tr, R.id.AccUserId);
        com.solmevik.phone.app.sim_store.UsersList users = (com.solmevik.phone.app.sim_store.UsersList) nextActivity();
        waitUntil("users", () -> users.recyclerView.getAdapter() != null && users.recyclerView.getAdapter().getItemCount() == 1);
        layout(users.recyclerView);
        assertTrue(users.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.userCard).performClick());
        assertEquals("700101", ((InandOutTransferActivity) tr).selectedUserId);

        tap(tr, R.id.rdo_in);
        click(tr, R.id.setdate);
        String text = viewer();
        assertTrue(text, text.contains("from 100100: 1 transfer(s), 3000"));
    }

    /** The sent remittances report lists the remittance; the received ones are none (a top-up to a number holding 76 is no remittance). */
    @Test
    public void remittancesReport() {
        operations();
        server.StubServer.withState(s -> s.record(s.user(AGENT), "payment", "1", "شحن رصيد", 500, -500, 0, 1).subscriber = "771239876");
        ReportActivity rep = reports();
        Activity rm = open(rep, R.id.btn_remm_rep);
        assertTrue(rm instanceof RemmtncReportActivity);
        tap(rm, R.id.rdo_out);
        click(rm, R.id.setdate);
        String text = viewer();
        assertTrue(text, text.contains("50000"));
        assertTrue(text, text.contains("Operations: 1,"));

        tap(rm, R.id.rdo_in);
        click(rm, R.id.setdate);
        waitUntil("empty", () -> String.valueOf(message()).contains(EMPTY));
    }

    /** A filter of the collections list shows only what matches it, not added to the rows shown before. */
    @Test
    public void collectionsListFilterReplacesRows() {
        server.StubServer.withState(s -> {
            for (int i = 0; i < 3; i++) {
                s.record(s.user(AGENT), "payment", "1", "شحن رصيد", 100 + i, -100 - i, 0, 1).subscriber = "77100000" + i;
            }
            return null;
        });
        PaymentOperActivity list = (PaymentOperActivity) open(reports(), R.id.pay_rep_card);
        RecyclerView rv = list.findViewById(R.id.opration_recyview);
        long all = server.StubServer.withState(s -> s.operations.stream()
                .filter(op -> op.owner.equals(AGENT) && (op.kind.equals("payment") || op.kind.equals("order"))).count());
        waitUntil("the list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == all);
        click(list, R.id.btn_filter);
        Activity filter = nextActivity();
        type(filter, R.id.txt_servno, "771000001");
        click(filter, R.id.btn_setdate);
        waitUntil("the filtered list", () -> rv.getAdapter().getItemCount() != all && rv.getAdapter().getItemCount() != 0);
        idle(300);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** The collections list shows the service payments a page at a time; reaching the end loads the next page. */
    @Test
    public void collectionsListPages() {
        server.StubServer.withState(s -> {
            for (int i = 0; i < 25; i++) {
                s.record(s.user(AGENT), "payment", "1", "شحن رصيد", 100 + i, -100 - i, 0, 1).subscriber = "77100000" + i;
            }
            s.record(s.user(AGENT), "transfer", "3", "تحويل رصيد", 2000, -2000, 0, 1);
            return null;
        });
        ReportActivity rep = reports();
        PaymentOperActivity list = (PaymentOperActivity) open(rep, R.id.pay_rep_card);
        RecyclerView rv = list.findViewById(R.id.opration_recyview);
        waitUntil("first page", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20);
        // The end of the list reached: the scroll view's observer is told, as a scroll does.
        ScrollView sv = list.findViewById(R.id.scrollView);
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        ViewTreeObserver o = sv.getViewTreeObserver();
        try {
            java.lang.reflect.Method m = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
            m.setAccessible(true);
            m.invoke(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long all = server.StubServer.withState(s -> s.operations.stream()
                .filter(op -> op.owner.equals(AGENT) && (op.kind.equals("payment") || op.kind.equals("order"))).count());
        waitUntil("second page", () -> rv.getAdapter().getItemCount() == all);
        idle(300);
        assertEquals(all, rv.getAdapter().getItemCount());
    }

    /** The date screen's OK closes it with the picked date as its result; cancel and back close it without one. */
    @Test
    public void dateScreenClosesWithThePickedDate() {
        com.solmevik.phone.app.Reports.PickerOprationActivity picker =
                org.robolectric.Robolectric.buildActivity(com.solmevik.phone.app.Reports.PickerOprationActivity.class).setup().get();
        picker.datePicker.updateDate(2024, 2, 5);
        click(picker, R.id.btn_ok);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertEquals("2024-03-05", Shadows.shadowOf(picker).getResultIntent().getStringExtra("date"));

        picker = org.robolectric.Robolectric.buildActivity(com.solmevik.phone.app.Reports.PickerOprationActivity.class).setup().get();
        click(picker, R.id.btn_cancel);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(picker).getResultCode());

        picker = org.robolectric.Robolectric.buildActivity(com.solmevik.phone.app.Reports.PickerOprationActivity.class).setup().get();
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(picker).getResultCode());
    }
}
