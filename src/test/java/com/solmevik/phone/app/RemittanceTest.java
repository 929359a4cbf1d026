package com.solmevik.phone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import app.sim.RemittanceAdapter;
import com.solmevik.phone.app.OtherServices.Add_DocumentActivity;
import com.solmevik.phone.app.sim_Service.OSR_Muttareb_MoneyActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Remittances: send one, pay one out (with ID photos when required), the remittance notice. */
public class RemittanceTest extends AppTest {

    /** Home -> exchange card -> the remittance dialog's button -> the screen it opens. */
    static Activity openFromHome(Activity home, int button) {
        click(home, R.id.exchange_cards);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.findViewById(button).performClick());
        return nextActivity();
    }

    /** The latest question dialog of the screens (not the progress dialog), or null. */
    static AlertDialog alert() {
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        return a instanceof android.app.ProgressDialog ? null : a;
    }

    static String alertText(AlertDialog a) {
        return String.valueOf(Shadows.shadowOf(a).getMessage());
    }

    static double balance() {
        return server.StubServer.withState(st -> st.user(AGENT).balance);
    }

    static void fillSend(RemmittanceSendActivity send, String amount) {
        type(send, R.id.txt_benf_name, "عبدالله سعيد علي");
        type(send, R.id.txt_benf_phone, "777123456");
        type(send, R.id.txt_benf_adrs, "صنعاء");
        type(send, R.id.txt_sender_name, "محمد أحمد");
        type(send, R.id.txt_sender_phone, "777000111");
        type(send, R.id.txt_remmit_amount, amount);
        choose(send.networkSpinner, "شبكة النجم");
        choose(send.purposeSpinner, "تجارة");
    }

    /** A remittance is priced by the server, confirmed, sent; the balance drops by amount and commission; its number is shown. */
    @Test
    public void sendRemittance() {
        Activity home = register(AGENT, PIN);
        double before = balance();
        RemmittanceSendActivity send = (RemmittanceSendActivity) openFromHome(home, R.id.btn_out_remitt);
        fillSend(send, "50000");
        click(send, R.id.btn_submit);
        waitUntil("commission", () -> alert() != null);
        AlertDialog commission = alert();
        // 1% of 50000 by the server's rule.
        assertTrue(alertText(commission), alertText(commission).contains("500.0"));
        commission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("sent", () -> message() != null && message().startsWith(getString(R.string.success_proc)));
        server.StubServer.withState(st -> {
            assertEquals(before - 50500, st.user(AGENT).balance, 0.01);
            server.State.Remittance rem = st.remittances.get(st.remittances.size() - 1);
            assertTrue(message(), message().endsWith(getString(R.string.remmittanc_no) + ": " + rem.number));
            assertEquals("2", rem.network);
            assertEquals(2, rem.purpose);
            assertEquals("عبدالله سعيد علي", rem.beneficiaryName);
            assertEquals(AGENT, rem.sentBy);
            return null;
        });
    }

    /** Rule: an amount under SendRemmitMinimumAmount shows the code's own message and asks the server nothing. */
    @Test
    public void sendUnderMinimumIsRefusedOnTheScreen() {
        Activity home = register(AGENT, PIN);
        int sent = server.StubServer.withState(st -> st.remittances.size());
        RemmittanceSendActivity send = (RemmittanceSendActivity) openFromHome(home, R.id.btn_out_remitt);
        fillSend(send, "900");
        click(send, R.id.btn_submit);
        idle(500);
        assertEquals("يجب ان لا يقل مبلغ الحوالة عن 1000 ريال", message());
        assertNull(alert());
        assertTrue(send.submitButton.isEnabled());
        assertEquals(sent, (int) server.StubServer.withState(st -> st.remittances.size()));
    }

    static RemmittanceRecieverActivity fillPayout(Activity home, String number, String network, String name, String amount) throws Exception {
        // the screen reads the networks once, when it opens: the registration's sync must have filled them
        waitUntil("first sync", () -> app.handlers.AppState.prefs.getListItemsByType("REMMITNETWORK") != null);
        RemmittanceRecieverActivity pay = (RemmittanceRecieverActivity) openFromHome(home, R.id.btn_in_remitt);
        type(pay, R.id.txt_remmit_no, number);
        type(pay, R.id.txt_benf_name, name);
        type(pay, R.id.txt_benf_phone, "777888111");
        type(pay, R.id.txt_benf_adrs, "تعز");
        type(pay, R.id.txt_remmit_amount, amount);
        type(pay, R.id.txt_pers_no, "01020304");
        choose(pay.networkSpinner, network);
        choose(pay.persTypeSpinner, pay.getString(R.string.sim_pers_type_1));
        attachPhoto(pay, R.id.sim_btn_image);
        return pay;
    }

    /** Submit, agree to take the remittance, and accept the commission the server gives. */
    static void submitPayout(RemmittanceRecieverActivity pay) {
        int toasts = ShadowToast.shownToastCount();
        click(pay, R.id.btn_submit);
        AlertDialog confirm = alert();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("commission", () -> alert() != confirm || ShadowToast.shownToastCount() > toasts);
    }

    /** A remittance is paid out once; a second pay-out of the same number is refused by the server and shown. */
    @Test
    public void payOutOnceThenRefused() throws Exception {
        Activity home = register(AGENT, PIN);
        double before = balance();
        RemmittanceRecieverActivity pay = fillPayout(home, "5551234567", "شبكة الأمانة", "عبدالله سعيد علي", "50000");
        submitPayout(pay);
        AlertDialog commission = alert();
        // 0.5% of 50000 by the server's rule.
        assertTrue(alertText(commission), alertText(commission).contains("250.0"));
        commission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("paid", () -> pay.getString(R.string.success_proc).equals(message()));
        server.StubServer.withState(st -> {
            assertEquals(1, st.remittance("5551234567").status);
            assertEquals(before + 50250, st.user(AGENT).balance, 0.01);
            return null;
        });

        submitPayout(pay);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("(144) "));
        assertTrue(pay.submitButton.isEnabled());
        assertEquals(before + 50250, balance(), 0.01);
    }

    /** The pay-out question dismissed with back leaves the form to be sent again. */
    @Test
    public void payOutQuestionDismissedKeepsSubmit() throws Exception {
        RemmittanceRecieverActivity pay = fillPayout(register(AGENT, PIN), "5551234567", "شبكة الأمانة", "عبدالله سعيد علي", "50000");
        click(pay, R.id.btn_submit);
        assertFalse(pay.submitButton.isEnabled());
        alert().onBackPressed();
        idle(100);
        assertTrue(pay.submitButton.isEnabled());
    }

    /**
     * The amount cleared while the commission is asked: confirming the commission reports the failure,
     * closes the progress and leaves submit usable.
     */
    @Test
    public void payOutAmountClearedBeforeConfirm() throws Exception {
        RemmittanceRecieverActivity pay = fillPayout(register(AGENT, PIN), "5551234567", "شبكة الأمانة", "عبدالله سعيد علي", "50000");
        click(pay, R.id.btn_submit);
        AlertDialog confirm = alert();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        type(pay, R.id.txt_remmit_amount, "");
        waitUntil("commission", () -> alert() != confirm);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        assertNotNull(message());
        assertFalse(app.handlers.AppState.progressDialog.isShowing());
        assertTrue(pay.submitButton.isEnabled());
    }

    /** With ID images required: the commission leads to the document screen, which sends both ID photos. */
    @Test
    public void payOutWithIdPhotos() throws Exception {
        Activity home = register(AGENT, PIN);
        RemmittanceRecieverActivity pay = fillPayout(home, "5559876543", "شبكة النجم", "مريم ناصر محمد", "150000");
        submitPayout(pay);
        AlertDialog commission = alert();
        assertTrue(alertText(commission) + " " + ShadowToast.getTextOfLatestToast(), alertText(commission).contains("750.0"));
        commission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Add_DocumentActivity doc = (Add_DocumentActivity) nextActivity();
        choose(doc.docTypeSpinner, doc.getString(R.string.sim_pers_type_2));
        type(doc, R.id.txt_pers_no, "99887766");
        attachPhoto(doc, R.id.sim_btn_image);
        attachPhoto(doc, R.id.sim_btn_image);
        click(doc, R.id.btn_submit);
        waitUntil("paid", doc::isFinishing);
        server.StubServer.withState(st -> {
            server.State.Remittance rem = st.remittance("5559876543");
            assertEquals(1, rem.status);
            assertEquals(2, rem.images);
            assertEquals("99887766", rem.idNumber);
            return null;
        });
    }

    /** A remittance notice with one checked item and one image is sent as DoSales 64. */
    @Test
    public void remittanceNoticeWithItems() throws Exception {
        Activity home = register(AGENT, PIN);
        OSR_Muttareb_MoneyActivity notice = (OSR_Muttareb_MoneyActivity) openFromHome(home, R.id.btn_finance_mony);
        type(notice, R.id.txt_remmit_no, "5551234567");
        type(notice, R.id.txt_remmit_amount_mut, "50000");
        ListView list = notice.findViewById(R.id.list_remm);
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.chk_remm_type)).performClick();
        ((TextView) row.findViewById(R.id.remm_amount)).setText("50000");
        ((TextView) row.findViewById(R.id.remm_note)).setText("نقدا");
        assertTrue(RemittanceAdapter.items.get(0).checked);
        attachPhoto(notice, R.id.osr_btn_image);
        click(notice, R.id.btn_submit);
        waitUntil("notice", () -> notice.getString(R.string.act_do_app_success).equals(message()));
        server.StubServer.withState(st -> {
            server.State.Op op = st.operations.get(st.operations.size() - 1);
            assertEquals("64", op.transId);
            assertEquals("5551234567", op.extra.get("remitNumber"));
            assertEquals("1", op.extra.get("items"));
            return null;
        });
    }

    /** Item amounts over the remittance amount are refused; once one is lowered, the notice goes with both items. */
    @Test
    public void remittanceNoticeAfterRefusedItems() throws Exception {
        Activity home = register(AGENT, PIN);
        OSR_Muttareb_MoneyActivity notice = (OSR_Muttareb_MoneyActivity) openFromHome(home, R.id.btn_finance_mony);
        type(notice, R.id.txt_remmit_no, "5551234568");
        type(notice, R.id.txt_remmit_amount_mut, "50000");
        ListView list = notice.findViewById(R.id.list_remm);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        ((CheckBox) first.findViewById(R.id.chk_remm_type)).performClick();
        ((TextView) first.findViewById(R.id.remm_amount)).setText("30000");
        ((CheckBox) second.findViewById(R.id.chk_remm_type)).performClick();
        ((TextView) second.findViewById(R.id.remm_amount)).setText("30000");
        attachPhoto(notice, R.id.osr_btn_image);
        click(notice, R.id.btn_submit);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("مبلغ الحواله"));
        ((TextView) second.findViewById(R.id.remm_amount)).setText("20000");
        click(notice, R.id.btn_submit);
        waitUntil("notice", () -> notice.getString(R.string.act_do_app_success).equals(message()));
        assertEquals("2", server.StubServer.withState(st -> st.operations.get(st.operations.size() - 1).extra.get("items")));
    }

    /** An item amount typed from a lone "." and then cleared: no crash, and the notice asks for the item's amount instead of sending the one typed before. */
    @Test
    public void remittanceNoticeItemAmountCleared() throws Exception {
        Activity home = register(AGENT, PIN);
        OSR_Muttareb_MoneyActivity notice = (OSR_Muttareb_MoneyActivity) openFromHome(home, R.id.btn_finance_mony);
        type(notice, R.id.txt_remmit_no, "5551234567");
        type(notice, R.id.txt_remmit_amount_mut, "50000");
        ListView list = notice.findViewById(R.id.list_remm);
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.chk_remm_type)).performClick();
        TextView amount = row.findViewById(R.id.remm_amount);
        amount.setText(".");
        amount.setText("5");
        amount.setText("");
        attachPhoto(notice, R.id.osr_btn_image);
        int ops = server.StubServer.withState(st -> st.operations.size());
        click(notice, R.id.btn_submit);
        assertEquals("مبلغ البند رقم 1 ليس صحيح", ShadowToast.getTextOfLatestToast());
        idle(500);
        assertEquals(ops, (int) server.StubServer.withState(st -> st.operations.size()));
    }

    static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
