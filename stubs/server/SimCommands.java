// Part of the stand-in for the app's server, which can't be had: the SIM store and the SIM service requests.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SIM stock per agent and client by company (1..4, the tabs of the SIM store) and serial:
 * GETUIMTOTALS, GETCLIENTSUIMTOTALS, GETCLIENTUIMS, TRANSUIMTOCLIENT (moves a serial range to a
 * client). DoSales (DoReqOp) records the SIM service requests: a new line or a replacement uses
 * one SIM of the caller's stock and waits for the back office (ManualOpsExec; a refusal gives
 * the SIM back), a line type change waits too, 3G activation and conversion are done at once,
 * and a remittance notice (64) waits for confirmation (GETFINCONF / FINCONF), which credits it.
 * Each request is charged the fee of its service code (plus the number type cost of a new line).
 */
final class SimCommands {

    private SimCommands() {
    }

    static void register() {
        Map<String, Call.Command> m = StubServer.COMMANDS;
        m.put("GETUIMTOTALS", SimCommands::totals);
        m.put("GETCLIENTSUIMTOTALS", SimCommands::clientTotals);
        m.put("GETCLIENTUIMS", SimCommands::sims);
        m.put("TRANSUIMTOCLIENT", PaymentCommands.once(SimCommands::transfer));
        m.put("DoSales", PaymentCommands.once(SimCommands::sale));
    }

    static final List<String> COMPANIES = List.of("1", "2", "3", "4");
    /** New line sales by service code -> company. */
    static final Map<String, String> NEW_LINE = Map.of("40", "1", "41", "1", "42", "1", "43", "1",
            "111", "2", "112", "2", "115", "3", "116", "3", "119", "4", "120", "4");
    /** Lost SIM replacements by service code -> company. */
    static final Map<String, String> REPLACEMENT = Map.of("44", "1", "45", "1", "46", "1", "47", "1",
            "113", "2", "114", "2", "117", "3", "118", "3", "121", "4", "122", "4");
    static final List<String> LINE_CHANGE = List.of("48", "49");
    static final List<String> INSTANT = List.of("60", "61", "62", "63", "66");
    static final String NOTICE = "64";

    static String companyName(State st, String company) {
        for (List<String> op : st.operators) {
            if (op.get(0).equals(company)) {
                return op.get(1);
            }
        }
        return "Company " + company;
    }

    /** The user named by key when the caller manages it, else the caller. */
    static State.User subject(Call c, String key) {
        State.User u = key.isEmpty() ? null : c.st.user(key);
        return u != null && c.st.manages(c.user, u) ? u : c.user;
    }

    /** Serial order: shorter first, then by text (serials are digits). */
    static int compare(String a, String b) {
        return a.length() != b.length() ? Integer.compare(a.length(), b.length()) : a.compareTo(b);
    }

    static String[] countRow(State st, String company, int count) {
        return new String[] {company, companyName(st, company), String.valueOf(count)};
    }

    /** GETUIMTOTALS: body userName. OK#own stock company!!name!!count::...#stock of its clients (same rows); "0" = none. */
    static Reply totals(Call c) {
        State.User u = subject(c, c.f(0));
        List<String[]> own = new ArrayList<>();
        List<String[]> clients = new ArrayList<>();
        for (String co : COMPANIES) {
            int mine = 0;
            int theirs = 0;
            for (State.Sim s : c.st.sims) {
                if (s.status == 0 && s.company.equals(co)) {
                    if (s.owner.equals(u.userId)) {
                        mine++;
                    } else if (c.st.isBelow(c.st.user(s.owner), u)) {
                        theirs++;
                    }
                }
            }
            if (mine > 0) {
                own.add(countRow(c.st, co, mine));
            }
            if (theirs > 0) {
                clients.add(countRow(c.st, co, theirs));
            }
        }
        return c.ok(own.isEmpty() ? "0" : Call.rows(own), clients.isEmpty() ? "0" : Call.rows(clients));
    }

    /**
     * GETCLIENTSUIMTOTALS: body userName. The stock of each client below it, per company:
     * OK#no!!userId!!name!!-!!count!!company!!companyName!!lastDate::... ("0" = none), as Sim_Client_Info
     * shows the rows; a tapped row asks GETCLIENTUIMS "userId##company#-" (no serial: the client's SIMs).
     */
    static Reply clientTotals(Call c) {
        State.User u = subject(c, c.f(0));
        List<String[]> rows = new ArrayList<>();
        for (State.User client : c.st.usersBelow(u)) {
            for (String co : COMPANIES) {
                int count = 0;
                String last = "";
                for (State.Sim s : c.st.sims) {
                    if (s.status == 0 && s.company.equals(co) && s.owner.equals(client.userId)) {
                        count++;
                        last = s.date.compareTo(last) > 0 ? s.date : last;
                    }
                }
                if (count > 0) {
                    rows.add(new String[] {String.valueOf(rows.size() + 1), client.userId, client.name, "-",
                        String.valueOf(count), co, companyName(c.st, co), last.isEmpty() ? "-" : last.substring(0, 10)});
                }
            }
        }
        return c.ok(rows.isEmpty() ? "0" : Call.rows(rows));
    }

    /**
     * GETCLIENTUIMS: body "user##company|phone#serial" (own stock "userName###", one company
     * "userName##1#", one SIM "client##phone#serial"). Lists the user's SIMs in stock, or the SIMs
     * matching the serial or phone: OK#serial!!companyName!!status!!phone!!date::... ("0" = none).
     */
    static Reply sims(Call c) {
        State.User u = subject(c, c.f(0));
        String company = COMPANIES.contains(c.f(2)) ? c.f(2) : "";
        String phone = c.f(2).matches("[0-9]{9}") ? c.f(2) : "";
        List<State.Sim> stock = new ArrayList<>();
        List<State.Sim> asked = new ArrayList<>();
        for (State.Sim s : c.st.sims) {
            if (s.owner.equals(u.userId) && (company.isEmpty() || s.company.equals(company))) {
                if (s.serial.equals(c.f(3)) || !phone.isEmpty() && phone.equals(s.phone)) {
                    asked.add(s);
                } else if (s.status == 0) {
                    stock.add(s);
                }
            }
        }
        List<State.Sim> list = asked.isEmpty() ? stock : asked;
        list.sort((a, b) -> compare(a.serial, b.serial));
        List<String[]> rows = new ArrayList<>();
        for (State.Sim s : list) {
            rows.add(new String[] {s.serial, companyName(c.st, s.company), s.status == 0 ? "متاحة" : "مستخدمة",
                s.phone.isEmpty() ? "-" : s.phone, s.date.isEmpty() ? "-" : s.date.substring(0, 10)});
        }
        return c.ok(rows.isEmpty() ? "0" : Call.rows(rows));
    }

    /**
     * TRANSUIMTOCLIENT: body "userId#fromSerial#toSerial#count#amount". Moves the caller's SIMs of
     * the first SIM's company in the serial range to a client below it; the client pays amount
     * to the caller. OK#message#newBalance.
     */
    static Reply transfer(Call c) {
        State.User to = c.st.user(c.f(0));
        if (to == null || to == c.user || !c.st.manages(c.user, to)) {
            return c.error(106, "Choose one of your clients");
        }
        if (to.status != 1) {
            return c.error(102, "The client's account is blocked");
        }
        State.Sim first = c.st.sim(c.f(1));
        State.Sim last = c.st.sim(c.f(2));
        for (State.Sim s : new State.Sim[] {first, last}) {
            if (s == null || !s.owner.equals(c.user.userId) || s.status != 0) {
                return c.error(190, "The SIM " + (s == first ? c.f(1) : c.f(2)) + " is not in your stock");
            }
        }
        if (!first.company.equals(last.company)) {
            return c.error(191, "Both SIMs must be of the same company");
        }
        String low = compare(first.serial, last.serial) <= 0 ? first.serial : last.serial;
        String high = low.equals(first.serial) ? last.serial : first.serial;
        List<State.Sim> range = new ArrayList<>();
        for (State.Sim s : c.st.sims) {
            if (s.owner.equals(c.user.userId) && s.status == 0 && s.company.equals(first.company)
                    && compare(s.serial, low) >= 0 && compare(s.serial, high) <= 0) {
                range.add(s);
            }
        }
        double count = State.amount(c.f(3));
        if (count != range.size()) {
            return c.error(192, "The range " + low + " - " + high + " holds " + range.size() + " SIM(s) of your stock, not " + c.f(3));
        }
        double amount = State.amount(c.f(4));
        if (Double.isNaN(amount) || amount < 0) {
            return c.error(113, "The amount is not valid");
        }
        if (to.balance < amount) {
            return c.error(111, "The client's balance is not enough: " + State.money(to.balance));
        }
        for (State.Sim s : range) {
            s.owner = to.userId;
            s.date = State.now();
        }
        String what = range.size() + " SIM(s) " + companyName(c.st, first.company) + " " + low + " - " + high;
        State.Op in = c.st.record(c.user, "sim_transfer", "", "SIM transfer", amount, amount, 0, 1);
        State.Op out = c.st.record(to, "sim_transfer_in", "", "SIM transfer", amount, -amount, 0, 1);
        for (State.Op o : new State.Op[] {in, out}) {
            State.User other = o == in ? to : c.user;
            o.execDate = o.date;
            o.subscriber = other.userId;
            o.subscriberName = other.name;
            o.counterpart = other.userId;
            o.notes = what;
            o.extra.put("ref", String.valueOf(o == in ? out.id : in.id));
        }
        c.st.notify(to, c.user.name, "SIMs received", what + " from " + c.user.name + ", " + State.money(amount) + " paid, operation " + out.id);
        return c.ok(what + " moved to " + to.name, State.money(c.user.balance));
    }

    // ---- DoSales ----

    /** The code list value of item no (e.g. the cost of a number type), 0 when none. */
    static double listValue(State st, String list, String no) {
        for (List<String> row : st.codeLists.getOrDefault(list, List.of())) {
            if (row.get(0).equals(no)) {
                double v = State.amount(row.get(1));
                return Double.isNaN(v) ? 0 : v;
            }
        }
        return 0;
    }

    static String listLabel(State st, String list, String no) {
        for (List<String> row : st.codeLists.getOrDefault(list, List.of())) {
            if (row.get(0).equals(no)) {
                return row.get(1);
            }
        }
        return no;
    }

    /** A SIM of the caller's stock for this company, or null. */
    static State.Sim ownSim(Call c, String serial, String company) {
        State.Sim s = c.st.sim(serial);
        return s != null && s.owner.equals(c.user.userId) && s.status == 0 && s.company.equals(company) ? s : null;
    }

    /**
     * DoSales (DoReqOp), OperationToken by service code: new line (40-43, 111/112, 115/116,
     * 119/120) "code#docNo#persNo#persType#simNo#numType#amount#name1..4##birth#city#town#issue#volte"
     * + 3 images; replacement (44-47, 113/114, 117/118, 121/122) "code#phone#simNo#persNo#volte"
     * + 2 images; line type change (48/49) "code#phone" + 1 image; 3G (60-63) "code#phone"; 3G
     * conversion "66#phone#ruimType"; remittance notice "64#remitNo#amount" + DetailsJSON.
     * Waiting requests: HOLD#reference#newBalance; done at once: OK#date#newBalance.
     */
    static Reply sale(Call c) {
        String code = c.f(0);
        State.Service svc = c.st.service(code);
        if (svc == null || !svc.status.equals("1")) {
            return c.error(130, "The service " + code + " is not available");
        }
        if (code.equals(NOTICE)) {
            return notice(c, svc);
        }
        int images = WifiCommands.images(c).size();
        if (NEW_LINE.containsKey(code)) {
            String company = NEW_LINE.get(code);
            State.Sim sim = ownSim(c, c.f(4), company);
            if (sim == null) {
                return c.error(190, "The SIM " + c.f(4) + " is not in your stock of " + companyName(c.st, company));
            }
            String name = String.join(" ", c.f(7), c.f(8), c.f(9), c.f(10)).trim().replaceAll("\\s+", " ");
            if (name.isEmpty() || c.f(2).isEmpty()) {
                return c.error(193, "The subscriber's name and personal number are required");
            }
            if (images < 3) {
                return c.error(194, "The ID card and subscriber photos are required");
            }
            double cost = listValue(c.st, "NEWNUMTYPECOST", c.f(5));
            Reply bad = PaymentCommands.refusal(c, State.round(cost + svc.fee), false);
            if (bad != null) {
                return bad;
            }
            State.Op o = PaymentCommands.charge(c, svc, cost, false, "order", 0);
            o.subscriberName = name;
            o.category = listLabel(c.st, "NEWNUMTYPE", c.f(5));
            o.extra.put("docNo", c.f(1));
            o.extra.put("persNo", c.f(2));
            o.extra.put("persType", c.f(3));
            o.extra.put("numType", c.f(5));
            o.extra.put("birth", c.f(12));
            o.extra.put("volte", c.f(16));
            return use(c, o, sim, "");
        }
        String phone = c.f(1);
        if (!phone.matches("[0-9]{9}")) {
            return c.error(150, "The mobile number is not valid");
        }
        if (REPLACEMENT.containsKey(code)) {
            String company = REPLACEMENT.get(code);
            State.Sim sim = ownSim(c, c.f(2), company);
            if (sim == null) {
                return c.error(190, "The SIM " + c.f(2) + " is not in your stock of " + companyName(c.st, company));
            }
            if (c.f(3).isEmpty()) {
                return c.error(193, "The subscriber's personal number is required");
            }
            if (images < 2) {
                return c.error(194, "The ID card photos are required");
            }
            Reply bad = PaymentCommands.refusal(c, svc.fee, false);
            if (bad != null) {
                return bad;
            }
            State.Op o = PaymentCommands.charge(c, svc, 0, false, "order", 0);
            o.extra.put("persNo", c.f(3));
            o.extra.put("volte", c.f(4));
            return use(c, o, sim, phone);
        }
        if (!LINE_CHANGE.contains(code) && !INSTANT.contains(code)) {
            return c.error(130, "Unknown sale code " + code);
        }
        if (LINE_CHANGE.contains(code) && images < 1) {
            return c.error(194, "The request form photo is required");
        }
        Reply bad = PaymentCommands.refusal(c, svc.fee, false);
        if (bad != null) {
            return bad;
        }
        boolean now = INSTANT.contains(code);
        State.Op o = PaymentCommands.charge(c, svc, 0, false, now ? "payment" : "order", now ? 1 : 0);
        o.subscriber = phone;
        o.extra.put("companyId", "1");
        State.Subscriber s = c.st.subscriber(phone);
        o.subscriberName = s == null ? "" : s.name;
        if (code.equals("66")) {
            o.category = "RUIM " + c.f(2);
        }
        if (!now) {
            return c.hold(o.id, State.money(c.user.balance));
        }
        o.reply = "Done";
        return c.ok(o.date.substring(0, 10), State.money(c.user.balance));
    }

    /** Marks the SIM used by request o (a waiting order). */
    static Reply use(Call c, State.Op o, State.Sim sim, String phone) {
        sim.status = 1;
        sim.op = o.id;
        sim.phone = phone;
        o.subscriber = phone;
        o.extra.put("sim", sim.serial);
        o.extra.put("companyId", sim.company);
        o.extra.put("provider", companyName(c.st, sim.company));
        return c.hold(o.id, State.money(c.user.balance));
    }

    /** An executed new line gets the number the back office gave it. */
    static void assign(State st, State.Op o) {
        State.Sim s = st.sim(o.extra.getOrDefault("sim", ""));
        String number = o.extra.getOrDefault("number", "");
        if (s != null && s.op == o.id && !number.isEmpty() && o.subscriber.isEmpty()) {
            s.phone = number;
            o.subscriber = number;
        }
    }

    /** A refused or withdrawn request gives its SIM back to the stock of its owner. */
    static void release(State st, State.Op o) {
        State.Sim s = st.sim(o.extra.getOrDefault("sim", ""));
        if (s != null && s.op == o.id) {
            s.status = 0;
            s.op = 0;
            s.phone = "";
        }
    }

    /**
     * Remittance notice "64#remitNo#amount", RequestData{Currency, Images[1], DetailsJSON
     * [{ID, Amount, Notes}]}: a financial operation waiting for confirmation (FINCONF), which
     * credits the amount to the caller. HOLD#reference#newBalance.
     */
    static Reply notice(Call c, State.Service svc) {
        String number = c.f(1);
        double amount = State.amount(c.f(2));
        if (number.isEmpty()) {
            return c.error(195, "The remittance number is required");
        }
        if (Double.isNaN(amount) || amount <= 0) {
            return c.error(113, "The amount is not valid");
        }
        for (State.Op o : c.st.operations) {
            if (o.transId.equals(NOTICE) && number.equals(o.extra.get("remitNumber")) && o.status != 2 && o.status != 3) {
                return c.error(197, "The remittance " + number + " has already been notified, operation " + o.id);
            }
        }
        JsonObject d = c.data();
        StringBuilder items = new StringBuilder();
        double sum = 0;
        int count = 0;
        try {
            JsonArray list = JsonParser.parseString(c.str(d, "DetailsJSON").isEmpty() ? "[]" : c.str(d, "DetailsJSON")).getAsJsonArray();
            for (JsonElement e : list) {
                JsonObject i = e.getAsJsonObject();
                double a = State.amount(c.str(i, "Amount"));
                sum += Double.isNaN(a) ? 0 : a;
                count++;
                items.append(items.length() > 0 ? "; " : "").append(c.str(i, "ID")).append(": ").append(State.money(a))
                        .append(c.str(i, "Notes").isEmpty() ? "" : " " + c.str(i, "Notes"));
            }
        } catch (Exception e) {
            return c.error(196, "The items of the notice cannot be read");
        }
        if (count > 0 && Math.abs(sum - amount) >= 0.01) {
            return c.error(196, "The items add up to " + State.money(sum) + ", not " + State.money(amount));
        }
        String currency = c.str(d, "Currency");
        State.Op o = c.st.record(c.user, "finop", NOTICE, svc.name, amount, 0, 0, 0);
        o.request = true;
        o.subscriber = c.user.userId;
        o.subscriberName = c.user.name;
        o.counterpart = c.user.userId;
        o.currency = currency.matches("[1-9][0-9]*") ? Integer.parseInt(currency) : 1;
        o.notes = items.toString();
        o.extra.put("customer", c.user.userId);
        o.extra.put("box", "-");
        o.extra.put("lend", "0");
        o.extra.put("type", "");
        o.extra.put("from", "");
        o.extra.put("remitNumber", number);
        o.extra.put("items", String.valueOf(count));
        return c.hold(o.id, State.money(c.user.balance));
    }
}
