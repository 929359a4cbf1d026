// Part of the stand-in for the app's server, which can't be had: session, settings, sync and messages.
package server;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * First-run settings (SynchSett), registration (SignUp), login (LogIn2), passwords and device
 * codes (ChgPass, Req, GETCODE, GETREGCODE, REGDEV, RstClientDev), news, slides, notifications,
 * the reference-data sync (Synch4) and the WiFi / channel lists.
 */
final class SessionCommands {

    private SessionCommands() {
    }

    static void register() {
        StubServer.ENDPOINTS.put("SynchSett", SessionCommands::synchSett);
        StubServer.ENDPOINTS.put("SignUp", SessionCommands::signUp);
        StubServer.ENDPOINTS.put("Req", SessionCommands::req);
        StubServer.ENDPOINTS.put("ChgPass", SessionCommands::chgPass);
        Map<String, Call.Command> m = StubServer.COMMANDS;
        m.put("LogIn2", SessionCommands::logIn);
        m.put("GETCODE", SessionCommands::issueCode);
        m.put("GETREGCODE", SessionCommands::issueCode);
        m.put("REGDEV", SessionCommands::regDev);
        m.put("RstClientDev", SessionCommands::resetDevice);
        m.put("GetNews", SessionCommands::news);
        m.put("GetAdsImages", SessionCommands::ads);
        m.put("GetNots", SessionCommands::notifications);
        m.put("Synch4", SessionCommands::sync);
        m.put("GetWiFiNets", c -> networks(c, c.st.wifiNetworks, "No WiFi network has been added"));
        m.put("GetChannels", c -> networks(c, c.st.channels, "No channel has been added"));
        m.put("GetWiFiNetCats", c -> categories(c, c.st.wifiNetworks, true));
        m.put("GetChannelCats", c -> categories(c, c.st.channels, false));
        m.put("GetChannelSubs", SessionCommands::channelSubscriptions);
    }

    static final String[] INFO_KEYS = {"About", "Conditions", "ContactInfo", "CustomerServiceNumbers",
        "ProviderNumber", "whatsapp", "Telegram", "facebook", "snapchat", "instegram", "youTube"};

    // ---- app key ----

    /** Customer info and the States / Governories tables. Token3 must be APPPROPERTIES. */
    static Reply synchSett(Call c) {
        JsonObject d = c.data();
        String t3 = c.str(d, "Token3").isEmpty() ? c.str(d, "token3") : c.str(d, "Token3");
        if (!t3.isEmpty()) {
            String what = DesCodec.decrypt(t3, "");
            if (what == null || !what.trim().equalsIgnoreCase("APPPROPERTIES")) {
                return Reply.refuse(3, "Unknown settings request");
            }
        }
        JsonObject o = new JsonObject();
        for (String k : INFO_KEYS) {
            o.addProperty(k, c.st.settings.getOrDefault(k, ""));
        }
        o.addProperty("States", Call.rows(toRows(c.st.states)));
        o.addProperty("Governories", Call.rows(toRows(c.st.governories)));
        return Reply.object(o);
    }

    /** UserID + enc("PIN#millis#version#serial#package#version#playerId") with the app key. */
    static Reply signUp(Call c) {
        String tok = DesCodec.decrypt(c.str(c.json, "UserToken"), "");
        if (tok == null) {
            return Reply.refuse(3, "The request could not be read");
        }
        String[] p = tok.split("#", -1);
        State.User u = byUserId(c.st, c.str(c.json, "UserID"));
        if (u == null || !p[0].equals(u.pin)) {
            return Reply.refuse(3, "Wrong user id or password");
        }
        if (u.status != 1) {
            return Reply.refuse(3, "This account is blocked");
        }
        String serial = p.length > 3 ? p[3] : "";
        if (!u.devices.contains(serial)) {
            if (u.devices.size() >= Math.max(1, u.maxDevices)) {
                return Reply.refuse(3, "This account is registered on another phone. Release that phone first or add this one with a registration code.");
            }
            u.devices.add(serial);
        }
        if (p.length > 6 && !p[6].isEmpty()) {
            u.playerId = p[6];
        }
        State.User parent = c.st.user(u.parent);
        JsonObject o = new JsonObject();
        o.addProperty("UserOID", u.oid);
        o.addProperty("EncKey", u.encKey);
        o.addProperty("SMSNumber", smsNumber(c.st, u));
        o.addProperty("ParentUserName", parent == null ? "" : parent.name);
        o.addProperty("ParentUserNumber", parent == null ? "" : parent.mobile);
        return Reply.object(o);
    }

    /** Password reset with a code: UserToken "CHANGEPASS#...", OperationToken "code#newPassword".
     *  The same endpoint hands out the code ("GETCODE" / "GETREGCODE" as first token field). */
    static Reply req(Call c) {
        String tok = DesCodec.decrypt(c.str(c.json, "UserToken"), "");
        if (tok == null) {
            return Reply.refuse(3, "E#100#The request could not be read");
        }
        String word = tok.split("#", -1)[0].trim().toUpperCase();
        State.User u = byUserId(c.st, c.str(c.json, "UserID"));
        Reply r;
        if (u == null) {
            r = c.error(106, "Unknown user id");
        } else if (word.equals("GETCODE") || word.equals("GETREGCODE")) {
            c.user = u;
            r = issue(c, u, word);
        } else if (word.equals("CHANGEPASS")) {
            String body = DesCodec.decrypt(c.str(c.json, "OperationToken"), "");
            String[] f = body == null ? new String[0] : body.split("#", -1);
            String code = f.length > 0 ? f[0].trim() : "";
            String pass = f.length > 1 ? f[1] : "";
            if (u.resetCode == null || !u.resetCode.equals(code)) {
                r = c.error(105, "The code is wrong or has expired");
            } else if (pass.length() < 4) {
                r = c.error(103, "The new password must have at least 4 characters");
            } else {
                u.pin = pass;
                u.resetCode = null;
                u.mustChangePin = false;
                r = c.ok("CHANGEPASS", "The password has been changed");
            }
        } else {
            r = c.error(404, "Unknown request " + word);
        }
        r.balance = u == null ? "0" : State.money(u.balance);
        r.loan = u == null ? "0" : State.money(u.loan);
        return r;
    }

    // ---- user key ----

    /** LogIn2: OK#code#balance#mustChangePin#userType#name#commercialName#smsNumber#loan#mobile. */
    static Reply logIn(Call c) {
        State.User u = c.user;
        if (c.f(2).length() > 0) {
            u.playerId = c.f(2);
        }
        u.lastLogin = State.now();
        return c.ok("0x000", State.money(u.balance), u.mustChangePin ? "1" : "0", u.type,
                nz(u.name), nz(u.commercialName), smsNumber(c.st, u), State.money(u.loan), nz(u.mobile));
    }

    /** ChgPass: header "oldPIN#millis#newPIN#device"; the old PIN was checked by the dispatcher. */
    static Reply chgPass(Call c) {
        String pass = c.head.length > 2 ? c.head[2] : "";
        if (pass.length() < 4) {
            return c.error(103, "The new password must have at least 4 characters");
        }
        if (pass.equals(c.user.pin)) {
            return c.error(104, "The new password must differ from the current one");
        }
        c.user.pin = pass;
        c.user.mustChangePin = false;
        return c.ok("ChgPass", "The password has been changed");
    }

    static Reply issueCode(Call c) {
        return issue(c, c.user, c.cmd.toUpperCase());
    }

    /** A one-time code; the real server sends it by SMS, this stand-in returns it as field 3. */
    private static Reply issue(Call c, State.User u, String word) {
        String code = State.randomDigits(6);
        if (word.equals("GETREGCODE")) {
            u.regCode = code;
        } else {
            u.resetCode = code;
        }
        String mobile = nz(u.mobile);
        String shown = mobile.length() > 4 ? mobile.substring(0, 2) + "****" + mobile.substring(mobile.length() - 3) : mobile;
        return c.ok(word, "The code has been sent to " + shown, code);
    }

    /** REGDEV: body "code#deviceNumber" adds a phone to the account. */
    static Reply regDev(Call c) {
        State.User u = c.user;
        if (u.regCode == null || !u.regCode.equals(c.f(0))) {
            return c.error(105, "The registration code is wrong");
        }
        String device = c.f(1).isEmpty() ? c.h(3) : c.f(1);
        if (!u.devices.contains(device)) {
            u.devices.add(device);
        }
        u.maxDevices = Math.max(u.maxDevices, u.devices.size() + 1);
        u.regCode = null;
        return c.ok("REGDEV", "This phone has been added to the account");
    }

    /** RstClientDev: body userName; releases the phones of that account. */
    static Reply resetDevice(Call c) {
        State.User target = c.f(0).isEmpty() ? c.user : c.st.user(c.f(0));
        if (!c.st.manages(c.user, target)) {
            return c.error(106, "Unknown user or not yours");
        }
        int n = target.devices.size();
        target.devices.clear();
        return c.ok("RstClientDev", n + " phone(s) released");
    }

    static Reply news(Call c) {
        List<String> items = new ArrayList<>(c.st.news);
        long unread = c.user.notifications.stream().filter(n -> !n.read).count();
        if (unread > 0) {
            items.add(0, "You have " + unread + " new notification(s)");
        }
        if (items.isEmpty()) {
            return Reply.text("NONE#no news");
        }
        return Reply.text("ok#" + String.join("$$$", items).replace('#', ' '));
    }

    static Reply ads(Call c) {
        if (c.st.ads.isEmpty()) {
            return Reply.text("NONE#no slides");
        }
        return Reply.text("ok#" + String.join(" !!! ", c.st.ads).replace('#', ' '));
    }

    /** GetNots: unread notifications id!!sender!!text!!title!!type!!date, then marked read. */
    static Reply notifications(Call c) {
        List<String[]> rows = new ArrayList<>();
        for (State.Notification n : c.user.notifications) {
            if (!n.read) {
                rows.add(new String[] {String.valueOf(n.id), n.sender, n.text, n.title, "1", n.date});
                n.read = true;
            }
        }
        if (rows.isEmpty()) {
            return Reply.text("NONE# ");
        }
        return c.ok(rows.size(), Call.rows(rows));
    }

    // ---- reference data sync ----

    /** One downloadable table: OID, reply TYPE, list type and rows. */
    static final class SyncItem {
        final String oid;
        final String type;
        final String listType;
        final List<String[]> rows;

        SyncItem(String oid, String type, String listType, List<String[]> rows) {
            this.oid = oid;
            this.type = type;
            this.listType = listType;
            this.rows = rows;
        }

        /** Changes whenever the rows change. */
        int version() {
            return (Call.rows(rows).hashCode() & 0x7fffffff) % 100000 + 1;
        }
    }

    /** The tables this user syncs; the list type equals the OID so the client records the version. */
    static List<SyncItem> syncItems(State st, State.User u) {
        List<SyncItem> items = new ArrayList<>();
        List<String[]> params = new ArrayList<>();
        st.systemParameters.forEach((k, v) -> params.add(new String[] {k, v}));
        items.add(new SyncItem("SYSTEMPARAMETERS", "SYSTEMPARAMETERS", "SYSTEMPARAMETERS", params));
        for (Map.Entry<String, List<List<String>>> e : st.codeLists.entrySet()) {
            if (!e.getKey().equals("AGENTS")) {
                items.add(new SyncItem(e.getKey(), "CODELIST", e.getKey(), toRows(e.getValue())));
            }
        }
        List<String[]> agents = new ArrayList<>();
        for (State.User a : st.users) {
            if (a.type == 1 || a.type == 0) {
                agents.add(new String[] {String.valueOf(a.oid), a.name, a.name, String.valueOf(agents.size() + 1)});
            }
        }
        items.add(new SyncItem("AGENTS", "CODELIST", "AGENTS", agents));
        // The client splits rows without keeping trailing empty columns and then reads columns 7-15
        // (and 16-17) by position, so those are never left empty: "0" fills them, and the image
        // URLs are sent only when there are any.
        List<String[]> services = new ArrayList<>();
        for (State.Service s : st.services) {
            String[] row = {s.oid, s.name, s.operator, s.amountType, s.isRequest, s.isCommission, s.status,
                s.serviceMinimum, s.catSyncTag, s.groupsCodeList, s.mobileNumberField, s.mobileTypeField,
                s.emailField, s.playerIdField, s.playerNameField, s.zoneIdField, s.bannerUrl, s.iconUrl};
            boolean urls = !s.bannerUrl.isEmpty() || !s.iconUrl.isEmpty();
            for (int i = 7; i < (urls ? 18 : 16); i++) {
                row[i] = row[i].isEmpty() ? "0" : row[i];
            }
            services.add(urls ? row : java.util.Arrays.copyOf(row, 16));
        }
        items.add(new SyncItem("TRANSACTIONS", "TRANSACTIONS", "TRANSACTIONS", services));
        items.add(new SyncItem("PLANS", "PLANS", "PLANS", toRows(st.plans)));
        items.add(new SyncItem("OPERATORS", "OPERATORS", "OPERATORS", toRows(st.operators)));
        List<List<String>> plan = st.pricePlans.get(String.valueOf(u.pricePlan));
        items.add(new SyncItem("PRICINGPLAN", "PRICEPLANDETAILS", "PRICINGPLAN", toRows(plan)));
        items.add(new SyncItem("ADSLOFFERS", "ADSLOFFERS", "ADSLOFFERS", toRows(st.adslOffers)));
        items.add(new SyncItem("CURRENCIES", "CURRENCIES", "CURRENCIES", currencyRows(st)));
        List<String[]> accounts = new ArrayList<>();
        accounts.add(new String[] {String.valueOf(u.oid), u.userId, u.name, String.valueOf(u.pricePlan), "5"});
        for (State.Box b : u.boxes) {
            accounts.add(new String[] {String.valueOf(b.oid), u.userId, b.name, String.valueOf(u.pricePlan), String.valueOf(b.type)});
        }
        items.add(new SyncItem("ACCOUNTS", "ACCOUNTS", "ACCOUNTS", accounts));
        for (Map.Entry<String, List<List<String>>> e : st.categories.entrySet()) {
            String oid = "CATEGORIES" + e.getKey();
            items.add(new SyncItem(oid, "TRANSACTIONCATEGORIES", oid, toRows(e.getValue())));
        }
        return items;
    }

    static List<String[]> currencyRows(State st) {
        List<String[]> rows = new ArrayList<>();
        for (State.Currency cur : st.currencies) {
            rows.add(new String[] {cur.oid, cur.name, cur.code, State.money(cur.sell), State.money(cur.buy), cur.status});
        }
        return rows;
    }

    /** Synch4: body "SynchNum#ver", "SynchParam#ver" or "&lt;OID&gt;#ver". */
    static Reply sync(Call c) {
        List<SyncItem> items = syncItems(c.st, c.user);
        long sum = 0;
        for (SyncItem i : items) {
            sum += i.version();
        }
        String word = c.f(0);
        if (word.equalsIgnoreCase("SynchNum")) {
            return c.ok("SynchNum", sum);
        }
        if (word.equalsIgnoreCase("SynchParam")) {
            List<String[]> rows = new ArrayList<>();
            for (SyncItem i : items) {
                rows.add(new String[] {i.oid, String.valueOf(i.version())});
            }
            return c.ok("SynchParam", items.size(), sum, Call.rows(rows));
        }
        for (SyncItem i : items) {
            if (i.oid.equalsIgnoreCase(word)) {
                if (i.rows.isEmpty()) {
                    break;
                }
                return c.ok(i.oid, i.type, i.listType, Call.rows(i.rows));
            }
        }
        String none = "لا توجد بيانات مطابقة لعرضها";
        return c.error(404, none).withMsg(none);
    }

    // ---- WiFi networks and channels ----

    static Reply networks(Call c, List<State.Network> list, String empty) {
        List<String[]> rows = new ArrayList<>();
        for (State.Network n : list) {
            if (n.status == 1) {
                rows.add(new String[] {n.id, n.name, n.address, n.prov, n.gov});
            }
        }
        return rows.isEmpty() ? c.ok("", empty) : c.ok(Call.rows(rows));
    }

    /** Categories catId!!name!!price!!units!!desc; for WiFi an empty list is "OK##message". */
    static Reply categories(Call c, List<State.Network> list, boolean wifi) {
        State.Network n = c.st.network(list, c.f(0));
        if (n == null) {
            return c.error(404, "Unknown " + (wifi ? "network" : "channel") + " " + c.f(0));
        }
        List<String[]> rows = new ArrayList<>();
        for (State.Category cat : n.categories) {
            if (cat.status == 1) {
                rows.add(new String[] {cat.id, cat.name, State.money(cat.price), cat.units, cat.desc});
            }
        }
        if (rows.isEmpty()) {
            return wifi ? c.ok("", "No categories for this network") : c.ok("0");
        }
        return c.ok(Call.rows(rows));
    }

    /** GetChannelSubs: body "channelId#mobile" -> id!!subscriptionNumber!!subscriberName rows, or "OK#0". */
    static Reply channelSubscriptions(Call c) {
        State.Network ch = c.st.network(c.st.channels, c.f(0));
        if (ch == null) {
            return c.error(404, "Unknown channel " + c.f(0));
        }
        List<String[]> rows = new ArrayList<>();
        for (State.Subscription s : ch.subscriptions) {
            if (s.mobile.equals(c.f(1))) {
                rows.add(new String[] {String.valueOf(rows.size() + 1), s.subNumber, s.name});
            }
        }
        return rows.isEmpty() ? c.ok("0") : c.ok(Call.rows(rows));
    }

    // ---- helpers ----

    static List<String[]> toRows(List<List<String>> list) {
        List<String[]> rows = new ArrayList<>();
        if (list != null) {
            for (List<String> r : list) {
                rows.add(r.toArray(new String[0]));
            }
        }
        return rows;
    }

    static State.User byUserId(State st, String userId) {
        for (State.User u : st.users) {
            if (u.userId.equalsIgnoreCase(userId.trim())) {
                return u;
            }
        }
        return null;
    }

    static String smsNumber(State st, State.User u) {
        return u.smsNumber == null || u.smsNumber.isEmpty() ? st.smsNumber : u.smsNumber;
    }

    static String nz(String s) {
        return s == null || s.isEmpty() ? "-" : s;
    }
}
