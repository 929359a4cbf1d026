package com.solmevik.phone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.solmevik.phone.app.OrdersOper.Alert_DialogActivity;
import com.solmevik.phone.app.OrdersOper.OrdersDetailsActivity;
import com.solmevik.phone.app.OrdersOper.OrdersQueryActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class OrdersTest extends AppTest {
    static final String ADMIN = "100100";

    /** The administrator's home: its management card opens the dialog with the back-office buttons. */
    static MainActivity2 managementDialog() {
        MainActivity2 home = (MainActivity2) register(ADMIN, PIN);
        click(home, R.id.btn_mangment);
        return home;
    }

    /** The list screen the app just started, once its first rows are shown. */
    static OrdersQueryActivity ordersShown() {
        OrdersQueryActivity list = (OrdersQueryActivity) nextActivity();
        waitUntil("the orders", () -> list.ordersRecycler.getChildCount() > 0);
        return list;
    }

    /** The manual orders list (management dialog, "orders"). */
    static OrdersQueryActivity openOrders() {
        MainActivity2 home = managementDialog();
        assertEquals(View.VISIBLE, home.dialog.findViewById(R.id.btn_mng_orders).getVisibility());
        home.dialog.findViewById(R.id.btn_mng_orders).performClick();
        return ordersShown();
    }

    static int status(String id) {
        return server.StubServer.withState(st -> st.op(id).status);
    }

    /** Opens the waiting games order 2003 from the list: the server reserves it for the operator. */
    static OrdersDetailsActivity openOrder2003(OrdersQueryActivity list) {
        waitUntil("the orders", () -> list.ordersRecycler.getChildCount() > 0);
        assertEquals(1, list.ordersRecycler.getChildCount());
        list.ordersRecycler.getChildAt(0).findViewById(R.id.bookOper).performClick();
        OrdersDetailsActivity details = (OrdersDetailsActivity) nextActivity();
        waitUntil("the order details", () -> details.ordersRecycler.getChildCount() > 0);
        assertEquals(5, status("2003"));
        return details;
    }

    /** An operator executes a waiting order; it becomes done. */
    @Test
    public void operatorExecutesOrder() {
        OrdersDetailsActivity details = openOrder2003(openOrders());
        View card = details.ordersRecycler.getChildAt(0);
        assertEquals("اسم المشترك: PlayerOne", ((android.widget.TextView) card.findViewById(R.id.d_subscriberName)).getText().toString());
        assertEquals("المبلغ: 1500", ((android.widget.TextView) card.findViewById(R.id.d_amount)).getText().toString());
        card.findViewById(R.id.accptOrderBtn).performClick();
        waitUntil("the execution", () -> status("2003") == 1);
    }

    /** A rejected order (with its reason) is refunded to the point of sale; leaving an order releases it. */
    @Test
    public void rejectedOrderIsRefundedAndLeavingReleases() {
        double before = server.StubServer.withState(st -> st.user("700101").balance);
        OrdersQueryActivity list = openOrders();
        OrdersDetailsActivity details = openOrder2003(list);
        details.onBackPressed();
        waitUntil("the release", () -> status("2003") == 0);
        // Back on the list (the app closed it on opening the order): the order is there again.
        details = openOrder2003(Robolectric.buildActivity(OrdersQueryActivity.class).setup().get());
        details.ordersRecycler.getChildAt(0).findViewById(R.id.refusOrderBtn).performClick();
        Alert_DialogActivity reason = (Alert_DialogActivity) nextActivity();
        type(reason, R.id.reject_reson_txt, "رقم غير صحيح");
        click(reason, R.id.btn_submit);
        waitUntil("the rejection", () -> status("2003") == 2);
        assertEquals(before + 1500, server.StubServer.withState(st -> st.user("700101").balance), 0.001);
        assertTrue(server.StubServer.withState(st -> st.op("2003").reply).contains("رقم غير صحيح"));
    }

    /** The channel-subscription order is executed from its list (drawer "channel orders"). */
    @Test
    public void channelOrderIsExecuted() {
        MainActivity home = (MainActivity) register(ADMIN, PIN);
        home.navigationView.getMenu().performIdentifierAction(26, 0);
        OrdersQueryActivity list = ordersShown();
        list.ordersRecycler.getChildAt(0).findViewById(R.id.btn_ok).performClick();
        waitUntil("the execution", () -> status("2004") == 1);
    }

    /** A waiting financial operation (cash receipt for the agent) is approved; the agent is credited. */
    @Test
    public void financialOperationIsApproved() {
        long id = server.StubServer.withState(st -> {
            server.State.Op o = st.record(st.user(ADMIN), "finop", "35", "Cash receipt", 5000, 0, 0, 0);
            o.request = true;
            o.subscriber = AGENT;
            o.subscriberName = st.user(AGENT).name;
            for (String[] kv : new String[][] {{"customer", AGENT}, {"box", "-"}, {"lend", "0"}, {"type", ""}, {"from", ""}}) {
                o.extra.put(kv[0], kv[1]);
            }
            return o.id;
        });
        double before = server.StubServer.withState(st -> st.user(AGENT).balance);
        managementDialog().dialog.findViewById(R.id.btn_finan_oper).performClick();
        com.solmevik.phone.app.MangmentOper.FinancialOper fin = (com.solmevik.phone.app.MangmentOper.FinancialOper) nextActivity();
        click(fin, R.id.confOper);
        OrdersQueryActivity list = ordersShown();
        list.ordersRecycler.getChildAt(0).findViewById(R.id.btn_ok).performClick();
        waitUntil("the approval", () -> status(String.valueOf(id)) == 1);
        assertEquals(before + 5000, server.StubServer.withState(st -> st.user(AGENT).balance), 0.001);
    }

    /** A cash receipt for the agent: without an amount the screen's message shows and nothing is sent; a small one
     *  is applied at once and the print dialog's print button shows its receipt; from FinConfirmRequiredAmount on the
     *  server records it waiting for confirmation. */
    @Test
    public void cashReceiptNeedsAmountThenAppliesOrWaits() {
        MainActivity2 home = managementDialog();
        // the screen reads its box accounts once, when it opens: the registration's sync must have filled them
        waitUntil("first sync", () -> app.handlers.AppState.prefs.getPrimaryAccounts() != null);
        home.dialog.findViewById(R.id.btn_finan_oper).performClick();
        com.solmevik.phone.app.MangmentOper.FinancialOper fin = (com.solmevik.phone.app.MangmentOper.FinancialOper) nextActivity();
        click(fin, R.id.cash_receipt);
        click(fin, R.id.txtUserId1);
        assertTrue(nextActivity() instanceof com.solmevik.phone.app.sim_store.UsersList);
        // The user picked in the users list comes back through its callback.
        com.solmevik.phone.app.sim_store.UsersList.userSelectionCallback.onResult(AGENT, "agent", "150000", "2000", AGENT);
        fin.txt_box_acount1.selectionListener.onResult(app.handlers.AppState.prefs.getPrimaryAccounts().get(0));
        int ops = server.StubServer.withState(st -> st.operations.size());
        click(fin, R.id.btnSubmit1);
        idle(500);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("الرجاء ادخال المبلغ ", ((android.widget.TextView) d.findViewById(R.id.txt_message)).getText().toString());
        assertEquals(ops, (int) server.StubServer.withState(st -> st.operations.size()));
        d.dismiss();
        // balance less loan: the screen asks to pay the agent's loan from the receipt first
        java.util.function.Supplier<Double> net = () -> server.StubServer.withState(st -> st.user(AGENT).balance - st.user(AGENT).loan);
        double before = net.get();
        type(fin, R.id.pay_Amount1, "5000");
        click(fin, R.id.btnSubmit1);
        waitUntil("the receipt applied", () -> net.get() == before + 5000);
        // the server has applied it before its reply reaches the screen: wait for the success dialog with its print button
        waitUntil("the print dialog", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(Shadows.shadowOf(
                org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(fin.getString(R.string.success_proc)));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the receipt", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(((RepViewerActivity) nextActivity()).content.contains("Cash receipt"));
        int applied = server.StubServer.withState(st -> st.operations.size());
        type(fin, R.id.pay_Amount1, "20000");
        click(fin, R.id.btnSubmit1);
        waitUntil("the operation", () -> server.StubServer.withState(st -> st.operations.size()) == applied + 1);
        server.State.Op o = server.StubServer.withState(st -> st.operations.get(st.operations.size() - 1));
        assertEquals("35", o.transId);
        assertEquals(0, o.status);
        assertEquals(AGENT, o.extra.get("customer"));
        assertEquals(before + 5000, net.get(), 0.001);
    }
}
