// Part of the stand-in for the app's server, which can't be had: users, transfers and profiles.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * QueryUser, TransBal, AddUser, ChgClientStatus, ChgClienPass, Search, GetMyAccBal, RegClientDev,
 * SndClntNotif, GetUserProfile (DoOp), the endpoints GetUserProf / SetUserProf and the public
 * request for a new account (NewUserReq).
 */
final class UserCommands {

    private UserCommands() {
    }

    static void register() {
        Map<String, Call.Command> m = StubServer.COMMANDS;
        m.put("QueryUser", UserCommands::queryUser);
        m.put("TransBal", UserCommands::transBal);
        m.put("AddUser", UserCommands::addUser);
        m.put("ChgClientStatus", UserCommands::changeStatus);
        m.put("ChgClienPass", UserCommands::changeClientPassword);
        m.put("Search", UserCommands::search);
        m.put("GetMyAccBal", UserCommands::myBalances);
        m.put("RegClientDev", UserCommands::registerClientDevice);
        m.put("SndClntNotif", UserCommands::sendNotification);
        m.put("GetUserProfile", UserCommands::profileSummary);
        StubServer.ENDPOINTS.put("GetUserProf", UserCommands::getProfile);
        StubServer.ENDPOINTS.put("SetUserProf", UserCommands::setProfile);
        StubServer.ENDPOINTS.put("NewUserReq", UserCommands::newUserRequest);
    }

    static final String TRANSFER_ID = "3";

    /**
     * QueryUser: body userId -> OK#QueryUser#name#balanceText#ownBalance#userType#commercialName#mobile;
     * empty body (users screen) -> OK#QueryUser#rows as in Search.
     */
    static Reply queryUser(Call c) {
        if (c.f(0).isEmpty()) {
            Reply list = search(c);
            return list.text.startsWith("OK#") ? Reply.text(list.text.replaceFirst("^OK#Search#", "OK#QueryUser#")) : list;
        }
        State.User t = c.st.user(c.f(0));
        if (t == null) {
            return c.error(106, "No user with the id " + c.f(0));
        }
        String balance = c.st.manages(c.user, t) ? State.money(t.balance) : "-";
        return c.ok("QueryUser", t.name, balance, State.money(c.user.balance), t.type,
                SessionCommands.nz(t.commercialName), SessionCommands.nz(t.mobile));
    }

    /**
     * TransBal has two body layouts: "userId#amount#notes" (transfer screen) and
     * "userId#currency#amount" (users list). Reply OK#TransBal#newBalance#reference.
     */
    static Reply transBal(Call c) {
        String currency = "1";
        double amount;
        String notes;
        if (c.op.length >= 3 && c.f(1).matches("[123]") && !Double.isNaN(State.amount(c.f(2)))) {
            currency = c.f(1);
            amount = State.amount(c.f(2));
            notes = "";
        } else {
            amount = State.amount(c.f(1));
            notes = c.f(2);
        }
        State.User to = c.st.user(c.f(0));
        Reply bad = checkTransfer(c, to, amount);
        if (bad != null) {
            return bad;
        }
        if (!currency.equals("1")) {
            double have = c.user.currencies.getOrDefault(currency, 0.0);
            if (have < amount) {
                return c.error(111, "Insufficient balance in this currency");
            }
            c.user.currencies.put(currency, State.round(have - amount));
            to.currencies.put(currency, State.round(to.currencies.getOrDefault(currency, 0.0) + amount));
        }
        State.Op o = transfer(c.st, c.user, to, amount, notes, currency);
        return c.ok("TransBal", State.money(c.user.balance), o.id);
    }

    static Reply checkTransfer(Call c, State.User to, double amount) {
        if (to == null) {
            return c.error(106, "No user with the id " + c.f(0));
        }
        if (to == c.user) {
            return c.error(112, "You cannot transfer to your own account");
        }
        if (to.status != 1) {
            return c.error(102, "The receiving account is blocked");
        }
        if (Double.isNaN(amount) || amount <= 0) {
            return c.error(113, "The amount is not valid");
        }
        double min = c.st.param("MinimumBalanceTransferAmount", 0);
        if (amount < min) {
            return c.error(114, "The minimum transfer amount is " + State.money(min));
        }
        if (c.user.balance < amount) {
            return c.error(111, "Insufficient balance: " + State.money(c.user.balance));
        }
        return null;
    }

    /** Moves amount (in the main currency when currency is "1") and records both sides. */
    static State.Op transfer(State st, State.User from, State.User to, double amount, String notes, String currency) {
        boolean main = currency.equals("1");
        State.Op out = st.record(from, "transfer", TRANSFER_ID, st.serviceName(TRANSFER_ID, "Balance transfer"),
                amount, main ? -amount : 0, 0, 1);
        out.subscriber = to.userId;
        out.subscriberName = to.name;
        out.counterpart = to.userId;
        out.notes = notes;
        out.currency = Integer.parseInt(currency);
        State.Op in = st.record(to, "transfer_in", TRANSFER_ID, st.serviceName(TRANSFER_ID, "Balance transfer"),
                amount, main ? amount : 0, 0, 1);
        in.subscriber = from.userId;
        in.subscriberName = from.name;
        in.counterpart = from.userId;
        in.notes = notes;
        in.currency = out.currency;
        in.extra.put("ref", String.valueOf(out.id));
        out.extra.put("ref", String.valueOf(in.id));
        st.notify(to, from.name, "Balance received", "You received " + State.money(amount) + " from " + from.name
                + " (" + from.userId + "), operation " + out.id);
        return out;
    }

    /** AddUser: userId#fullName#password#mobile#fees#fees#openBalance#type#commercialName#address. */
    static Reply addUser(Call c) {
        State.User me = c.user;
        if (me.type == 2) {
            return c.error(110, "Your account cannot add users");
        }
        String userId = c.f(0);
        double open = State.amount(c.f(6));
        int type = c.f(7).matches("[123]") ? Integer.parseInt(c.f(7)) : -1;
        if (userId.isEmpty() || !userId.matches("[0-9A-Za-z]+")) {
            return c.error(115, "The user id is not valid");
        }
        if (c.st.user(userId) != null) {
            return c.error(116, "The user id " + userId + " is already used");
        }
        if (c.f(1).trim().isEmpty()) {
            return c.error(117, "The name is required");
        }
        if (c.f(2).length() < 4) {
            return c.error(103, "The password must have at least 4 characters");
        }
        if (type < 0) {
            return c.error(118, "The user type is not valid");
        }
        double min = c.st.param("MinimumNewUserStartingBalance", 0);
        if (Double.isNaN(open) || open < min) {
            return c.error(119, "The opening balance must be at least " + State.money(min));
        }
        if (me.balance < open) {
            return c.error(111, "Insufficient balance: " + State.money(me.balance));
        }
        State.User u = new State.User();
        u.oid = c.st.newId();
        u.userId = userId;
        u.name = c.f(1).trim().replaceAll("\\s+", " ");
        u.pin = c.f(2);
        u.encKey = State.randomKey(12);
        u.mobile = c.f(3).isEmpty() ? userId : c.f(3);
        double fees = State.amount(c.f(4));
        u.postPaidCommission = Double.isNaN(fees) ? 0 : Math.min(100, fees);
        u.type = type;
        u.commercialName = c.f(8);
        u.address = c.f(9);
        u.parent = me.userId;
        u.pricePlan = me.pricePlan;
        u.mustChangePin = true;
        c.st.users.add(u);
        if (open > 0) {
            transfer(c.st, me, u, open, "Opening balance", "1");
        }
        return c.ok("AddUser", State.money(me.balance), u.oid);
    }

    /** ChgClientStatus: body "userId#newStatus" sets active (1) or blocked (2); without a status it toggles. */
    static Reply changeStatus(Call c) {
        State.User t = c.st.user(c.f(0));
        if (t == null || t == c.user || !c.st.manages(c.user, t)) {
            return c.error(106, "Unknown user or not yours");
        }
        t.status = c.f(1).matches("[12]") ? Integer.parseInt(c.f(1)) : t.status == 1 ? 2 : 1;
        return c.ok("ChgClientStatus", t.status, t.status == 1 ? "The account is active" : "The account is blocked");
    }

    /** ChgClienPass: body "userId#newPassword"; the user must change it at the next login. */
    static Reply changeClientPassword(Call c) {
        State.User t = c.st.user(c.f(0));
        if (t == null || t == c.user || !c.st.manages(c.user, t)) {
            return c.error(106, "Unknown user or not yours");
        }
        if (c.f(1).length() < 4) {
            return c.error(103, "The password must have at least 4 characters");
        }
        t.pin = c.f(1);
        t.mustChangePin = true;
        return c.ok("ChgClienPass", "The password of " + t.userId + " has been changed");
    }

    /**
     * Search: the users below the caller, userId!!name!!mobile!!balance!!type!!commercialName!!loan!!account!!status
     * (UsersList hands [0] id, [1] name, [3] balance, [6] loan, [7] account to its pickers).
     */
    static Reply search(Call c) {
        List<String[]> rows = new ArrayList<>();
        for (State.User u : c.st.usersBelow(c.user)) {
            rows.add(new String[] {u.userId, u.name, u.mobile, State.money(u.balance), String.valueOf(u.type),
                u.commercialName, State.money(u.loan), String.valueOf(u.oid), String.valueOf(u.status)});
        }
        if (rows.isEmpty()) {
            return c.error(0, "No users under this account");
        }
        return c.ok("Search", Call.rows(rows));
    }

    /** GetMyAccBal: the caller's balance per currency, currencyOid!!balance!!currencyName (as Balances_Activity reads a row). */
    static Reply myBalances(Call c) {
        State.User u = c.f(0).isEmpty() ? c.user : c.st.user(c.f(0));
        if (!c.st.manages(c.user, u)) {
            u = c.user;
        }
        List<String[]> rows = new ArrayList<>();
        State.Currency main = c.st.currency("1");
        rows.add(new String[] {"1", State.money(u.balance), main == null ? "YER" : main.name});
        for (Map.Entry<String, Double> e : u.currencies.entrySet()) {
            State.Currency cur = c.st.currency(e.getKey());
            rows.add(new String[] {e.getKey(), State.money(e.getValue()), cur == null ? e.getKey() : cur.name});
        }
        return c.ok("GetMyAccBal", Call.rows(rows));
    }

    /** RegClientDev: body "customer#deviceId" adds a phone to a user below the caller. */
    static Reply registerClientDevice(Call c) {
        State.User t = c.st.user(c.f(0));
        if (t == null || !c.st.manages(c.user, t)) {
            return c.error(106, "Unknown user or not yours");
        }
        if (c.f(1).isEmpty()) {
            return c.error(120, "The device number is required");
        }
        if (!t.devices.contains(c.f(1))) {
            t.devices.add(c.f(1));
        }
        t.maxDevices = Math.max(t.maxDevices, t.devices.size());
        return c.ok("RegClientDev", "The device has been registered for " + t.userId);
    }

    /** SndClntNotif: body "2#customer#1#title#text#notifyType". */
    static Reply sendNotification(Call c) {
        State.User t = c.st.user(c.f(1));
        if (t == null || !c.st.manages(c.user, t)) {
            return c.error(106, "Unknown user or not yours");
        }
        if (c.f(4).isEmpty()) {
            return c.error(121, "The notification text is required");
        }
        c.st.notify(t, c.user.name, c.f(3), c.f(4));
        return c.ok("SndClntNotif", "The notification has been sent to " + t.userId);
    }

    /** GetUserProfile (DoOp): body "1#userName" -> OK#name#mobile. */
    static Reply profileSummary(Call c) {
        State.User t = c.f(1).isEmpty() ? c.user : c.st.user(c.f(1));
        if (t == null) {
            return c.error(106, "Unknown user");
        }
        return c.ok(t.name, SessionCommands.nz(t.mobile));
    }

    // ---- profile endpoints ----

    /** GetUserProf: OperationToken = target UserOID; ResObject = the profile (UserProfileModel). */
    static Reply getProfile(Call c) {
        State.User t = c.opText.trim().isEmpty() ? c.user : c.st.user(c.opText.trim());
        if (!c.st.manages(c.user, t)) {
            return Reply.refuse(3, "Unknown user or not yours");
        }
        return Reply.object(profile(c.st, t));
    }

    static JsonObject profile(State st, State.User u) {
        State.User parent = st.user(u.parent);
        JsonObject o = new JsonObject();
        o.addProperty("AgentOID", parent == null ? 0 : parent.oid);
        o.addProperty("USERNAME", u.name);
        o.addProperty("Address", u.address);
        o.addProperty("GovernoryOID", u.governory);
        o.addProperty("LanLinePhone", u.landline);
        o.addProperty("NotificationBalLimit", u.notificationBalLimit);
        o.addProperty("MobileNo", u.mobile);
        o.addProperty("EmailAddress", u.email);
        o.addProperty("Administration", u.administration);
        o.addProperty("IdCardType", u.idCardType);
        o.addProperty("IdCardNumber", u.idCardNumber);
        o.addProperty("IdCardIssueDate", u.idCardIssueDate);
        o.addProperty("IdCardIssuePlace", u.idCardIssuePlace);
        o.addProperty("Job", u.job);
        o.addProperty("CommercialName", u.commercialName);
        o.addProperty("UserType", u.type);
        o.addProperty("GatewayPlanOID", u.gatewayPlan);
        o.addProperty("CommissionPlanOID", u.commissionPlan);
        o.addProperty("PostPaidCommision", u.postPaidCommission);
        o.addProperty("PricePlanID", u.pricePlan);
        o.addProperty("FS_AccountNumber", String.valueOf(u.oid));
        o.addProperty("password_expired", u.mustChangePin);
        JsonArray images = new JsonArray();
        for (State.Image i : u.images) {
            JsonObject im = new JsonObject();
            im.addProperty("ImageFileName", i.fileName);
            im.addProperty("ImageRecType", 1);
            im.addProperty("ImageRecOID", u.oid);
            im.addProperty("ImageType", i.type);
            im.addProperty("ImageData", i.data);
            im.addProperty("ImageOID", i.oid);
            im.addProperty("IsApproved", i.approved);
            images.add(im);
        }
        o.add("Images", images);
        return o;
    }

    /** SetUserProf: OperationToken = target UserOID, RequestData = UserProfileModel. */
    static Reply setProfile(Call c) {
        State.User t = c.opText.trim().isEmpty() ? c.user : c.st.user(c.opText.trim());
        if (!c.st.manages(c.user, t)) {
            return Reply.refuse(3, "Unknown user or not yours");
        }
        JsonObject d = c.data();
        if (c.str(d, "USERNAME").trim().isEmpty() && c.str(d, "CommercialName").trim().isEmpty()) {
            return Reply.refuse(3, "The name is required");
        }
        t.name = text(c, d, "USERNAME", t.name);
        t.mobile = text(c, d, "MobileNo", t.mobile);
        t.email = text(c, d, "EmailAddress", t.email);
        t.landline = text(c, d, "LanLinePhone", t.landline);
        t.job = text(c, d, "Job", t.job);
        t.address = text(c, d, "Address", t.address);
        t.commercialName = text(c, d, "CommercialName", t.commercialName);
        t.governory = number(d, "GovernoryOID", t.governory);
        t.administration = number(d, "Administration", t.administration);
        t.idCardType = number(d, "IdCardType", t.idCardType);
        t.idCardNumber = text(c, d, "IdCardNumber", t.idCardNumber);
        t.idCardIssuePlace = text(c, d, "IdCardIssuePlace", t.idCardIssuePlace);
        t.idCardIssueDate = text(c, d, "IdCardIssueDate", t.idCardIssueDate);
        t.notificationBalLimit = number(d, "NotificationBalLimit", t.notificationBalLimit);
        // Plans, type, agent and the password flag are set by a manager, not by the user itself.
        if (t != c.user || c.user.type == 0) {
            t.type = number(d, "UserType", t.type);
            t.pricePlan = number(d, "PricePlanID", t.pricePlan);
            t.gatewayPlan = number(d, "GatewayPlanOID", t.gatewayPlan);
            t.commissionPlan = number(d, "CommissionPlanOID", t.commissionPlan);
            if (d.has("password_expired")) {
                t.mustChangePin = d.get("password_expired").getAsBoolean();
            }
            State.User agent = c.st.userByOid(number(d, "AgentOID", 0));
            if (agent != null && agent != t && !c.st.isBelow(agent, t)) {
                t.parent = agent.userId;
            }
        }
        if (d.has("Images") && d.get("Images").isJsonArray()) {
            for (JsonElement e : d.getAsJsonArray("Images")) {
                JsonObject im = e.getAsJsonObject();
                String data = c.str(im, "ImageData");
                if (data.isEmpty()) {
                    continue;
                }
                int type = number(im, "ImageType", 0);
                State.Image img = null;
                for (State.Image i : t.images) {
                    if (i.type == type) {
                        img = i;
                    }
                }
                if (img == null) {
                    img = new State.Image();
                    img.oid = c.st.newId();
                    img.type = type;
                    t.images.add(img);
                }
                img.data = data;
                img.fileName = c.str(im, "ImageFileName");
                img.approved = false;
            }
        }
        return Reply.text("OK").withMsg("The profile has been saved");
    }

    private static String text(Call c, JsonObject d, String key, String old) {
        return d.has(key) && !d.get(key).isJsonNull() ? c.str(d, key).trim() : old;
    }

    private static int number(JsonObject d, String key, int old) {
        try {
            return d.has(key) && !d.get(key).isJsonNull() ? (int) d.get(key).getAsDouble() : old;
        } catch (Exception e) {
            return old;
        }
    }

    /** GET /Privacy.html: the privacy policy page of the policy screen, from the setting "Privacy". */
    static void privacyPage(HttpExchange ex) throws IOException {
        String policy = StubServer.withState(s -> s.settings.getOrDefault("Privacy", ""));
        byte[] bytes = ("<html><head><meta charset=\"utf-8\"></head><body dir=\"rtl\">" + policy + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- public account request (app key) ----

    /** NewUserReq: UserToken enc("mobile#password#device...#playerId"), RequestData = UserModel. */
    static Reply newUserRequest(Call c) {
        Reply r = newUserRequestReply(c);
        r.balance = "0";
        r.loan = "0";
        return r;
    }

    private static Reply newUserRequestReply(Call c) {
        String tok = DesCodec.decrypt(c.str(c.json, "UserToken"), "");
        if (tok == null) {
            return c.error(100, "The request could not be read");
        }
        String[] p = tok.split("#", -1);
        JsonObject d = c.data();
        String mobile = p[0].trim().isEmpty() ? c.str(d, "MobileNo").trim() : p[0].trim();
        String password = p.length > 1 ? p[1] : "";
        if (!mobile.matches("[0-9]{6,15}")) {
            return c.error(122, "The mobile number is not valid");
        }
        if (password.length() < 4) {
            return c.error(103, "The password must have at least 4 characters");
        }
        if (c.str(d, "USERNAME").trim().isEmpty()) {
            return c.error(117, "The name is required");
        }
        for (State.User u : c.st.users) {
            if (u.userId.equals(mobile) || u.mobile.equals(mobile)) {
                return c.error(116, "An account with this mobile number already exists");
            }
        }
        for (State.NewUserRequest q : c.st.newUserRequests) {
            if (q.mobile.equals(mobile) && q.status == 0) {
                return c.error(123, "A request for this mobile number is already waiting, number " + q.id);
            }
        }
        State.NewUserRequest q = new State.NewUserRequest();
        q.id = c.st.newId();
        q.date = State.now();
        q.mobile = mobile;
        q.password = password;
        q.name = c.str(d, "USERNAME").trim();
        q.device = p.length > 2 ? p[2] : "";
        for (String k : new String[] {"EmailAddress", "LanLinePhone", "Job", "Address", "CommercialName",
            "GovernoryOID", "Administration", "IdCardType", "IdCardNumber", "IdCardIssuePlace", "IdCardIssueDate"}) {
            q.details.put(k, c.str(d, k));
        }
        q.imageCount = d.has("Images") && d.get("Images").isJsonArray() ? d.getAsJsonArray("Images").size() : 0;
        c.st.newUserRequests.add(q);
        return c.hold("NewUserReq", "Your request number " + q.id + " has been received and will be reviewed");
    }
}
