// Part of the stand-in for the app's server, which can't be had: operator packages (offers) on mobile lines.
package server;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The packages each operator offers are the server's TRANSACTIONCATEGORIES of its package
 * service (7, 16, 23, 71), synced to the app. A line's active packages are kept on the
 * subscriber: QueryOffers lists them, AddYMOffer2 / AddMTNOffer / AddSFOffer / AddSFADOffer
 * subscribe (a package the line already has is extended), RenewYMOffer2 extends one the line has
 * and RemoveYMOffer cancels one. The "Default" forms pay from the loan account. The price is the
 * package's, plus the line's own loan, which the purchase repays; the agent pays it plus the
 * service fee. Replies: OK#newBalance#reference.
 */
final class OfferCommands {

    private OfferCommands() {
    }

    /** The package services: operator 1, operator 2, operator 3 and operator 3 (south). */
    static final String PACKAGES_1 = "7";
    static final String PACKAGES_2 = "16";
    static final String PACKAGES_3 = "23";
    static final String PACKAGES_3B = "71";

    static void register() {
        StubServer.ENDPOINTS.put("QueryOffers", OfferCommands::query);
        Map<String, Call.Command> m = StubServer.COMMANDS;
        // Service 7 bodies: "phone#offer#lineType#number#lineBalance#price#realAmount".
        m.put("AddYMOffer2", PaymentCommands.once(c -> subscribe(c, PACKAGES_1, c.f(1), c.f(2), false, false)));
        m.put("AddYMOfferDefault2", PaymentCommands.once(c -> subscribe(c, PACKAGES_1, c.f(1), c.f(2), false, true)));
        m.put("RenewYMOffer2", PaymentCommands.once(c -> subscribe(c, PACKAGES_1, c.f(1), c.f(2), true, false)));
        m.put("RenewYMOfferDefault2", PaymentCommands.once(c -> subscribe(c, PACKAGES_1, c.f(1), c.f(2), true, true)));
        m.put("RemoveYMOffer", PaymentCommands.once(OfferCommands::remove));
        // Services 16, 23, 71: "phone#lineType#offer#price#plan".
        m.put("AddMTNOffer", PaymentCommands.once(c -> subscribe(c, PACKAGES_2, c.f(2), c.f(1), false, false)));
        m.put("AddMTNOfferDefault", PaymentCommands.once(c -> subscribe(c, PACKAGES_2, c.f(2), c.f(1), false, true)));
        m.put("AddSFOffer", PaymentCommands.once(c -> subscribe(c, PACKAGES_3, c.f(2), c.f(1), false, false)));
        m.put("AddSFOfferDefault", PaymentCommands.once(c -> subscribe(c, PACKAGES_3, c.f(2), c.f(1), false, true)));
        m.put("AddSFADOffer", PaymentCommands.once(c -> subscribe(c, PACKAGES_3B, c.f(2), c.f(1), false, false)));
        m.put("AddSFADOfferDefault", PaymentCommands.once(c -> subscribe(c, PACKAGES_3B, c.f(2), c.f(1), false, true)));
    }

    /** The QueryBal provider code of a new line of this package service. */
    static String provider(String transId) {
        return transId.equals(PACKAGES_1) ? "005" : transId.equals(PACKAGES_2) ? "006" : "027";
    }

    /** Drops the packages that have run out. */
    static void expire(State.Subscriber s) {
        String now = State.stamp(System.currentTimeMillis());
        s.packages.removeIf(p -> p.end.compareTo(now) < 0);
    }

    static State.Package held(State.Subscriber s, String transId, String offerId) {
        for (State.Package p : s.packages) {
            if (p.transId.equals(transId) && p.id.equals(offerId)) {
                return p;
            }
        }
        return null;
    }

    /**
     * QueryOffers: header "PIN#millis#phone#device...". Reply
     * OK#lineBalance#lineType(1 post/2 pre)#offerId!start!end,...#packageCount#due#boughtToday(1/0)#name#loan(1 yes/2 no)#agentBalance
     * with start and end as yyyyMMddHHmm.
     */
    static Reply query(Call c) {
        String phone = c.h(2);
        if (!phone.matches("[0-9]{9}")) {
            return c.error(150, "The mobile number is not valid");
        }
        State.Subscriber s = c.st.subscriber(phone);
        State.Subscriber line = s != null ? s : PaymentCommands.prepaidLine(phone, "005");
        expire(line);
        String today = State.stamp(System.currentTimeMillis()).substring(0, 8);
        StringBuilder list = new StringBuilder();
        boolean boughtToday = false;
        int count = 0;
        for (State.Package p : line.packages) {
            if (p.transId.equals(PACKAGES_1)) {
                list.append(list.length() > 0 ? "," : "").append(p.id).append('!').append(p.start).append('!').append(p.end);
                boughtToday |= p.start.startsWith(today);
                count++;
            }
        }
        return c.ok(State.money(line.balance), line.type, list, count, State.money(line.type == 1 ? line.due : 0),
                boughtToday ? "1" : "0", PaymentCommands.nz(line.name), line.loan > 0 ? "1" : "2", State.money(c.user.balance));
    }

    /** Subscribes the line of body field 0 to package offerId of service transId, or extends it. */
    static Reply subscribe(Call c, String transId, String offerId, String lineType, boolean renew, boolean fromLoan) {
        String phone = c.f(0);
        State.Service svc = c.st.service(transId);
        if (svc == null || !svc.status.equals("1")) {
            return c.error(130, "The service " + transId + " is not available");
        }
        if (!phone.matches("[0-9]{9}")) {
            return c.error(150, "The mobile number is not valid");
        }
        List<String> offer = c.st.offer(transId, offerId);
        if (offer == null || !offer.get(7).equals("1")) {
            return c.error(170, "Unknown package " + offerId);
        }
        State.Subscriber s = c.st.subscriber(phone);
        String type = s != null ? String.valueOf(s.type) : lineType.equals("1") ? "1" : "2";
        String offerType = offer.get(14);
        if (!offerType.isEmpty() && !offerType.equals("0") && !offerType.equals(type)) {
            return c.error(171, "The package " + offer.get(3) + " is not offered for " + (type.equals("1") ? "postpaid" : "prepaid") + " lines");
        }
        State.Package p = null;
        if (s != null) {
            expire(s);
            p = held(s, transId, offerId);
        }
        if (renew && p == null) {
            return c.error(172, "The line has no package " + offer.get(3) + " to renew");
        }
        double price = State.amount(offer.get(2));
        double loan = s == null ? 0 : s.loan;
        Reply bad = PaymentCommands.refusal(c, State.round(price + loan + svc.fee), fromLoan);
        if (bad != null) {
            return bad;
        }
        if (s == null) {
            s = PaymentCommands.line(c.st, phone, provider(transId));
            s.type = Integer.parseInt(type);
        }
        State.Op o = PaymentCommands.charge(c, svc, price + loan, fromLoan, "payment", 1);
        o.subscriber = phone;
        o.subscriberName = s.name;
        o.category = offer.get(3);
        o.extra.put("package", offerId);
        if (loan > 0) {
            o.notes = "Line loan repaid: " + State.money(loan);
            s.loan = 0;
        }
        long now = System.currentTimeMillis();
        if (p == null) {
            p = new State.Package();
            p.id = offerId;
            p.transId = transId;
            p.start = State.stamp(now);
            p.end = p.start;
            s.packages.add(p);
        }
        double days = State.amount(offer.get(8));
        long from = Math.max(now, parse(p.end));
        p.end = State.stamp(from + (long) ((Double.isNaN(days) || days <= 0 ? 30 : days) * 86_400_000L));
        o.reply = (renew ? "Renewed" : "Active") + " until " + p.end.substring(0, 4) + "-" + p.end.substring(4, 6) + "-" + p.end.substring(6, 8);
        return c.ok(State.money(c.user.balance), o.id);
    }

    /** RemoveYMOffer: body "phone#offer#number#lineBalance#price#realAmount"; cancels the package, no charge. */
    static Reply remove(Call c) {
        State.Subscriber s = c.st.subscriber(c.f(0));
        State.Package p = null;
        if (s != null) {
            expire(s);
            p = held(s, PACKAGES_1, c.f(1));
        }
        if (p == null) {
            return c.error(172, "The line has no package " + c.f(1));
        }
        s.packages.remove(p);
        List<String> offer = c.st.offer(PACKAGES_1, p.id);
        State.Op o = c.st.record(c.user, "cancel", PACKAGES_1, c.st.serviceName(PACKAGES_1, "Packages"), 0, 0, 0, 1);
        o.execDate = o.date;
        o.subscriber = s.number;
        o.subscriberName = s.name;
        o.category = offer == null ? p.id : offer.get(3);
        o.reply = "Package cancelled";
        o.extra.put("package", p.id);
        return c.ok(State.money(c.user.balance), o.id);
    }

    static long parse(String stamp) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmm", Locale.ROOT).parse(stamp).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
