package com.solmevik.phone.app;

import static com.solmevik.phone.app.PaymentTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.solmevik.phone.app.mobile_payment.MainPaymentActivity;
import org.junit.Test;

/** The operator views of the payment hub: hub → number → service. */
public class OperatorViewsTest extends AppTest {

    static void dump(String what, View v) {
        StringBuilder sb = new StringBuilder();
        dump(v, "", sb);
        System.out.println("SCREEN " + what + "\n" + sb);
    }

    static void dump(View v, String indent, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView)
            sb.append(indent).append(v.getClass().getSimpleName()).append(' ')
              .append(v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-").append(": ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ", sb);
    }

    /** The mobile wallet transfer: amount, confirm; the agent pays amount and fee, the line's wallet gets the amount. */
    @Test
    public void rialTransfer() {
        MainPaymentActivity hub = hub("777111222");
        pick(hub, "محفظة الجوال - تحويل رصيد");
        hub.rialTransferView.amountInput.setText("1000");
        hub.rialTransferView.confirmButton.performClick();
        idle(300);
        confirm(150000);
        assertEquals(148980, balance(), 0.001);
        assertEquals(1350, server.StubServer.withState(st -> st.subscriber("777111222").balance), 0.001);
    }

    /** The landline bill: amount, confirm; the agent pays amount and fee, the bill falls by the amount. */
    @Test
    public void landlineBill() {
        MainPaymentActivity hub = hub("01234567");
        pick(hub, "الهاتف الثابت");
        hub.telPayView.amountField.setText("1000");
        hub.telPayView.payButton.performClick();
        idle(300);
        confirm(150000);
        assertEquals(148950, balance(), 0.001);
        assertEquals(2200, server.StubServer.withState(st -> st.subscriber("01234567").due), 0.001);
    }

    /** Rule: a decimal point alone as the amount: no amount in words, confirm gives the wrong-amount message. */
    @Test
    public void rialTransferDecimalPointAlone() {
        MainPaymentActivity hub = hub("777111222");
        pick(hub, "محفظة الجوال - تحويل رصيد");
        hub.rialTransferView.amountInput.setText(".");
        assertEquals("", hub.rialTransferView.labelView.getText().toString());
        hub.rialTransferView.confirmButton.performClick();
        assertEquals(str(R.string.act_wrong_amount), message());
        assertTrue(hub.rialTransferView.confirmButton.isEnabled());
    }

    /** The server can't be reached when the transfer is confirmed: the transfer button takes the next try. */
    @Test
    public void unansweredRialTransferLeavesButtonsUsable() {
        MainPaymentActivity hub = hub("777111222");
        pick(hub, "محفظة الجوال - تحويل رصيد");
        hub.rialTransferView.amountInput.setText("1000");
        hub.rialTransferView.confirmButton.performClick();
        confirmWithServerDown("the transfer button after the failed request", () -> hub.rialTransferView.confirmButton.isEnabled());
    }

    /** Rule: a decimal point alone as the amount: no amount in words, pay gives the wrong-amount message. */
    @Test
    public void landlineBillDecimalPointAlone() {
        MainPaymentActivity hub = hub("01234567");
        pick(hub, "الهاتف الثابت");
        hub.telPayView.amountField.setText(".");
        assertEquals("", hub.telPayView.subtitleView.getText().toString());
        hub.telPayView.payButton.performClick();
        assertEquals(str(R.string.act_wrong_amount), message());
        assertTrue(hub.telPayView.payButton.isEnabled());
    }

    /** Clicks the offer card whose title holds this text. */
    static void offer(View root, String title) {
        View decor = root.getRootView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        idle(100);
        if (title.isEmpty()) return;
        for (View v : views(root)) {
            if (v.getId() == R.id.Group_title && v.isShown()) {
                for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                    if (p.hasOnClickListeners()) {
                        p.performClick();
                        break;
                    }
                }
            }
        }
        idle(300);
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        idle(100);
        for (View v : views(root)) {
            if (v.getId() == R.id.card_layout && v.isShown()) {
                TextView t = ((View) v.getParent()).findViewById(R.id.offer_title);
                if (t == null) t = v.findViewById(R.id.offer_title);
                if (t != null && t.getText().toString().contains(title)) {
                    v.performClick();
                    idle(300);
                    return;
                }
            }
        }
        dump("no offer " + title, root);
        throw new AssertionError("no offer " + title);
    }

    /** Query: the packages view asks the server for the number's line and shows its active packages. */
    @Test
    public void ymPackagesQueryShowsActivePackages() {
        MainPaymentActivity hub = hub("777111222");
        pick(hub, "جوال 1 - باقات");
        hub.ymbOfferView.cancelButton.performClick();
        waitUntil("the active packages", () -> hub.ymbOfferView.offerGroups.size() > 1);
        offer(hub.ymbOfferView, "");
        StringBuilder sb = new StringBuilder();
        dump(hub.ymbOfferView, "", sb);
        assertTrue(sb.toString(), sb.toString().contains("الباقة الشهرية"));
        assertEquals("350", hub.ymbOfferView.amountText.getText().toString());
    }

    /**
     * The packages view of a second hub, for the number whose listed package an earlier hub queried: the prepaid
     * radio lists the catalogue without the held package.
     */
    @Test
    public void ymPackagesOfASecondHubListTheCatalogue() {
        android.app.Activity home = register(AGENT, PIN);
        click(home, R.id.payment_cards);
        MainPaymentActivity first = (MainPaymentActivity) nextActivity();
        type(first, R.id.txt_phoneno, "777111222");
        idle(300);
        pick(first, "جوال 1 - باقات");
        first.ymbOfferView.cancelButton.performClick();
        waitUntil("the active packages", () -> first.ymbOfferView.offerGroups.size() > 1);
        click(home, R.id.payment_cards);
        MainPaymentActivity hub = (MainPaymentActivity) nextActivity();
        type(hub, R.id.txt_phoneno, "777111222");
        idle(300);
        pick(hub, "جوال 1 - باقات");
        hub.ymbOfferView.rbPlanA.performClick();
        waitUntil("the catalogue", () -> hub.ymbOfferView.offerGroups.stream()
                .anyMatch(g -> g.items.stream().anyMatch(i -> i.label.contains("إضافية"))));
    }

    /** An MTN package from the local catalogue, confirmed: the server charges its price. */
    @Test
    public void mtnPackage() {
        MainPaymentActivity hub = hub("733555666");
        pick(hub, "جوال 2 - باقات");
        idle(500);
        offer(hub.mtnOfferView, "يومية");
        confirm(150000);
        assertEquals(149000, balance(), 0.001);
    }

    /**
     * For MTN, Sabafon-north and Y: units (81, 72) and an item of the list the query loads (10) in the top-up
     * view: the server charges the confirm dialog's price, the line gets it.
     */
    @Test
    public void otherOperatorsTopUp() {
        MainPaymentActivity hub = hub("733555666");
        pick(hub, "جوال 2 - شحن وحدات");
        hub.paymentView.priceInput.setText("1000");
        hub.paymentView.payButton.performClick();
        confirm(150000);
        assertEquals(148805, balance(), 0.001);                    // 1000 units at MTNSellPriceOpenUnits 1.195
        assertEquals(1305, server.StubServer.withState(st -> st.subscriber("733555666").due), 0.001);
        hub.phoneInput.setText("711222333");
        idle(300);
        hub.rdoNorthZone.performClick();
        idle(300);
        pick(hub, "جوال 3 - شحن وحدات");
        hub.paymentView.priceInput.setText("100");
        hub.paymentView.payButton.performClick();
        confirm(148805);
        assertEquals(147605, balance(), 0.001);                    // 100 units at SabaFoneSellPrice 12
        assertEquals(1350, server.StubServer.withState(st -> st.subscriber("711222333").balance), 0.001);
        click(org.robolectric.Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.chk_query_val);
        hub.phoneInput.setText("700123456");
        idle(300);
        pick(hub, "جوال 4 - شحن فوري");
        settle();
        offer(hub.paymentView, "رصيد 1000");
        confirm(147605);
        assertEquals(146605, balance(), 0.001);
        assertEquals(1200, server.StubServer.withState(st -> st.subscriber("700123456").balance), 0.001);
    }

    /** The ADSL bill: amount, confirm; the agent pays amount and fee, the subscriber's due falls. */
    @Test
    public void adslBill() {
        MainPaymentActivity hub = hub("01555777");
        pick(hub, "الإنترنت ADSL");
        hub.netPayView.amountInput.setText("6000");
        hub.netPayView.payButton.performClick();
        idle(300);
        confirm(150000);
        assertEquals(143950, balance(), 0.001);
        assertEquals(0, server.StubServer.withState(st -> st.subscriber("01555777").due), 0.001);
    }

    /** A Sabafon-north number, the north zone, a package of the catalogue, confirmed. */
    @Test
    public void sabafonNorthPackage() {
        MainPaymentActivity hub = hub("712345678");
        hub.rdoNorthZone.performClick();
        idle(300);
        pick(hub, "جوال 3 - باقات");
        settle();
        offer(hub.sbfOfferView, "أسبوعية");
        confirm(150000);
        assertEquals(148500, balance(), 0.001);
    }

    /** The south zone, its package, confirmed: the server charges the package's price. */
    @Test
    public void sabafonSouthPackage() {
        MainPaymentActivity hub = hub("712345678");
        hub.rdoSouthZone.performClick();
        idle(300);
        settle();
        pick(hub, "جوال 3 (الجنوب) - باقات");
        assertEquals(View.VISIBLE, hub.sbaOfferView.getVisibility());
        offer(hub.sbaOfferView, "الجنوب");
        confirm(150000);
        assertEquals(148000, balance(), 0.001);
    }

    /** A 91 number typed after another operator's number: no services until a zone is picked, then the zone's. */
    @Test
    public void prefix91WaitsForTheZone() {
        MainPaymentActivity hub = hub("777111222");
        hub.phoneInput.setText("9");
        hub.phoneInput.setText("912345678");
        idle(300);
        assertEquals(0, hub.offerItems.size());
        hub.rdoNorthZone.performClick();
        idle(300);
        pick(hub, "جوال 3 - باقات");
    }

    /** Clicks the button (renew_btn / remove_btn) of the active package card whose title holds this text. */
    static void packageButton(View root, String title, int button) {
        offer(root, "");
        for (View v : views(root)) {
            if (v.getId() == R.id.card_layout && v.isShown()) {
                View card = (View) v.getParent();
                TextView t = card.findViewById(R.id.offer_title);
                if (t != null && t.getText().toString().contains(title) && card.findViewById(button) != null && card.findViewById(button).isShown()) {
                    card.findViewById(button).performClick();
                    idle(300);
                    return;
                }
            }
        }
        dump("no package " + title, root);
        throw new AssertionError("no package " + title);
    }

    /** The end of the package the line 777111222 holds, or null. */
    static String packageEnd(String id) {
        return server.StubServer.withState(st -> st.subscriber("777111222").packages.stream()
                .filter(p -> p.id.equals(id)).map(p -> p.end).findFirst().orElse(null));
    }

    /** A new package subscribed, the held one renewed a month on, then cancelled: the server charges the first two only. */
    @Test
    public void ymPackagesSubscribeRenewCancel() {
        MainPaymentActivity hub = hub("777111222");
        pick(hub, "جوال 1 - باقات");
        hub.ymbOfferView.cancelButton.performClick();
        waitUntil("the active packages", () -> hub.ymbOfferView.offerGroups.size() > 1);
        offer(hub.ymbOfferView, "إضافية");
        confirm(150000);
        assertEquals(149500, balance(), 0.001);
        String end = packageEnd("701");
        // Renewing takes the query-before-pay setting (off, the view repeats the last subscription): the user turns it on.
        click(org.robolectric.Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.chk_query_val);
        packageButton(hub.ymbOfferView, "الباقة الشهرية", R.id.renew_btn);
        // the number got a package today: the view asks before another one
        waitUntil("the repeat warning", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(
                org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(str(R.string.lyt_doublcate_offer_alert)));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        confirm(149500);
        assertEquals(148300, balance(), 0.001);
        assertTrue(packageEnd("701").compareTo(end) > 0);
        packageButton(hub.ymbOfferView, "الباقة الشهرية", R.id.remove_btn);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(text(d).contains(str(R.string.act_removeservice_alert)));
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE)).performClick();
        waitUntil("the cancellation", () -> packageEnd("701") == null);
        assertEquals(148300, balance(), 0.001);
    }

    /** Other services → the water or electricity card: region, account, query (the holder's name), amount, confirm. */
    static void payBill(int card, String region, String account, String name, String amount, double before) {
        android.app.Activity home = register(AGENT, PIN);
        click(home, R.id.btn_other_ser);
        nextActivity().findViewById(card).performClick();
        SrvPaymentActivity bill = (SrvPaymentActivity) nextActivity();
        choose(bill.ariaSpinner, region);
        type(bill, R.id.txt_phoneno, account);
        click(bill, R.id.btn_query);
        waitUntil("the account holder", () -> bill.customerNameText.getText().toString().equals(name));
        type(bill, R.id.txt_amount, amount);
        click(bill, R.id.btn_payment);
        confirm(before);
    }

    /** The water bill: the agent pays amount and fee, the account's due falls by the amount. */
    @Test
    public void waterBill() {
        payBill(R.id.water_cards, "مؤسسة المياه - صنعاء", "100200300", "منزل صالح ناصر", "2000", 150000);
        assertEquals(147900, balance(), 0.001);
        assertEquals(5800, server.StubServer.withState(st -> st.subscriber("100200300").due), 0.001);
    }

    /** The electricity bill, the same screen with the power service. */
    @Test
    public void electricityBill() {
        payBill(R.id.energy_card, "كهرباء صنعاء", "400500600", "عمارة الحمادي", "2900", 150000);
        assertEquals(147000, balance(), 0.001);
        assertEquals(0, server.StubServer.withState(st -> st.subscriber("400500600").due), 0.001);
    }

    /** A bill amount that is only a decimal point is refused with the screen's amount message, and nothing is paid. */
    @Test
    public void billAmountWithoutDigits() {
        android.app.Activity home = register(AGENT, PIN);
        click(home, R.id.btn_other_ser);
        nextActivity().findViewById(R.id.water_cards).performClick();
        SrvPaymentActivity bill = (SrvPaymentActivity) nextActivity();
        choose(bill.ariaSpinner, "مؤسسة المياه - صنعاء");
        type(bill, R.id.txt_phoneno, "100200300");
        type(bill, R.id.txt_amount, ".");
        click(bill, R.id.btn_payment);
        assertEquals(str(R.string.act_wrong_amount), message());
        assertEquals(150000, balance(), 0.001);
    }

    /** An MTN number's wholesale top-up through the Fawry view: units, confirm; the agent pays them at MTNSellPriceJomlaDealer (12) and the fee. */
    @Test
    public void fawryWholesaleTopUp() {
        MainPaymentActivity hub = hub("733555666");
        pick(hub, "جوال 2 - رصيد جملة");
        assertEquals(View.VISIBLE, hub.fawryView.getVisibility());
        hub.fawryView.amountInput.setText("2000");
        hub.fawryView.cancelButton.performClick();
        confirm(150000);
        assertEquals(125950, balance(), 0.001);
    }

    /** The south zone's credit service: its list item, confirmed: the server charges the item's price. */
    @Test
    public void sabafonSouthPayment() {
        MainPaymentActivity hub = hub("712345678");
        hub.rdoSouthZone.performClick();
        idle(300);
        pick(hub, "جوال 3 (الجنوب) - رصيد");
        assertEquals(View.VISIBLE, hub.sbaPayView.getVisibility());
        settle();
        offer(hub.sbaPayView, "رصيد 1000");
        confirm(150000);
        assertEquals(149000, balance(), 0.001);
    }

    /** A south credit item for a number already paid today: the repeat warning's payment message carries the item's amount. */
    @Test
    public void sabafonSouthRepeatCarriesTheAmount() throws Exception {
        MainPaymentActivity hub = hub("711222333");
        hub.rdoSouthZone.performClick();
        idle(300);
        pick(hub, "جوال 3 (الجنوب) - رصيد جملة");
        hub.fawryView.amountInput.setText("2000");
        hub.fawryView.cancelButton.performClick();
        confirm(150000);
        pick(hub, "جوال 3 (الجنوب) - رصيد");
        settle();
        offer(hub.sbaPayView, "رصيد 1000");
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the repeat warning", ask);
        // the payment message its yes button goes on with
        java.lang.reflect.Field f = android.app.AlertDialog.class.getDeclaredField("mAlert");
        f.setAccessible(true);
        Object alert = f.get(ask);
        f = alert.getClass().getDeclaredField("mButtonPositiveMessage");
        f.setAccessible(true);
        app.payment.listeners.ConfirmDialogListener yes = (app.payment.listeners.ConfirmDialogListener) ((android.os.Message) f.get(alert)).obj;
        assertTrue(yes.value, yes.value.startsWith("70#711222333#1000#"));
    }

    /** An Aden Net number; submit before a package asks for one; its package from the synced list, submitted and confirmed: the server charges the package's price. */
    @Test
    public void adenNetPackage() {
        MainPaymentActivity hub = hub("791234567");
        pick(hub, "إنترنت المدينة");
        assertEquals(View.VISIBLE, hub.adenNetView.getVisibility());
        settle();
        hub.adenNetView.cancelButton.performClick();
        assertEquals("يرجى اختيار فئة", message());
        offer(hub.adenNetView, "30 جيجا");
        hub.adenNetView.cancelButton.performClick();
        confirm(150000);
        assertEquals(147000, balance(), 0.001);
    }

    /** The server can't be reached when the Aden Net package is confirmed: the submit button takes the next try. */
    @Test
    public void unansweredAdenNetLeavesSubmitUsable() {
        MainPaymentActivity hub = hub("791234567");
        pick(hub, "إنترنت المدينة");
        settle();
        offer(hub.adenNetView, "30 جيجا");
        hub.adenNetView.cancelButton.performClick();
        confirmWithServerDown("the submit button after the failed request", () -> hub.adenNetView.cancelButton.isEnabled());
    }

    /** A Yemen 4G number with the query on: the line's due is paid (109), then a package (98) from the list the query loads. */
    @Test
    public void yemen4gDueAndPackage() {
        MainPaymentActivity hub = hub("100440011");
        click(org.robolectric.Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.chk_query_val);
        pick(hub, "يمن فورجي - رصيد");
        waitUntil("the line's due", () -> hub.yemen4gView.priceView.getText().toString().equals("5500"));
        hub.yemen4gView.amountInput.setText("5500");
        hub.yemen4gView.payButton.performClick();
        confirm(150000);
        assertEquals(144500, balance(), 0.001);
        assertEquals(0, server.StubServer.withState(st -> st.subscriber("100440011").due), 0.001);
        pick(hub, "يمن فورجي - باقات");
        waitUntil("the packages", () -> hub.yemen4gView.recyclerView.getAdapter() != null && hub.yemen4gView.recyclerView.getAdapter().getItemCount() == 2);
        offer(hub.yemen4gView, "40 جيجا");
        confirm(144500);
        assertEquals(140500, balance(), 0.001);
        assertEquals("باقة فورجي 40 جيجا", server.StubServer.withState(st -> st.subscriber("100440011").offer));
    }
    /** A tap on a field, as the finger gives it (its touch listener picks the field's watcher). */
    static void touch(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** For MTN units (81): the SMS button with no units, or only a decimal point, asks for an amount. */
    @Test
    public void unitsWithoutAmountAskForOne() {
        MainPaymentActivity hub = hub("733555666");
        pick(hub, "جوال 2 - شحن وحدات");
        hub.paymentView.confirmButton.performClick();
        assertTrue(latestDialogText().contains(str(R.string.act_wrong_amount)));
        hub.paymentView.priceInput.setText(".");
        org.robolectric.shadows.ShadowDialog.reset();
        hub.paymentView.confirmButton.performClick();
        assertTrue(latestDialogText().contains(str(R.string.act_wrong_amount)));
    }

    /** Units: a decimal point typed first, then the number: the other field still shows the conversion. */
    @Test
    public void unitsTypedFromAPointConvert() {
        MainPaymentActivity hub = hub("733555666");
        pick(hub, "جوال 2 - شحن وحدات");
        touch(hub.paymentView.priceInput);
        hub.paymentView.priceInput.setText(".");
        hub.paymentView.priceInput.setText("1000");
        assertEquals("1195", hub.paymentView.valueInput.getText().toString());  // at MTNSellPriceOpenUnits 1.195
        hub.phoneInput.setText("711222333");
        idle(300);
        hub.rdoNorthZone.performClick();
        idle(300);
        pick(hub, "جوال 3 - شحن وحدات");
        touch(hub.paymentView.valueInput);
        hub.paymentView.valueInput.setText(".");
        hub.paymentView.valueInput.setText("1200");
        assertEquals("100.0", hub.paymentView.priceInput.getText().toString());  // at SabaFoneSellPrice 12
    }

    /** MTN units (81): a value typed from a decimal point, then the number: the units field still shows the conversion. */
    @Test
    public void unitsValueTypedFromAPointConvert() {
        MainPaymentActivity hub = hub("733555666");
        pick(hub, "جوال 2 - شحن وحدات");
        touch(hub.paymentView.valueInput);
        hub.paymentView.valueInput.setText(".");
        hub.paymentView.valueInput.setText("1195");
        assertEquals("1000.0", hub.paymentView.priceInput.getText().toString());  // at MTNSellPriceOpenUnits 1.195
    }

    /** An ADSL amount typed from a decimal point, then the SMS button: the view asks for an amount. */
    @Test
    public void adslAmountOfAPointAsksForOne() {
        MainPaymentActivity hub = hub("01555777");
        pick(hub, "الإنترنت ADSL");
        hub.netPayView.amountInput.setText(".");
        hub.netPayView.confirmButton.performClick();
        assertTrue(latestDialogText().contains(str(R.string.act_wrong_amount)));
    }
}
