// Part of the stand-in for the app's server, which can't be had: remittances sent and paid out by agents.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

/**
 * CheckRimmit (CHECKREMMIT) prices a remittance and checks it; DoRemmit (Remmit) sends one (75) or
 * pays one out to its beneficiary (76). The OperationToken is the direction, RequestData a RemmModel.
 */
final class RemittanceCommands {

    private RemittanceCommands() {
    }

    static void register() {
        StubServer.ENDPOINTS.put("CheckRimmit", RemittanceCommands::check);
        StubServer.ENDPOINTS.put("DoRemmit", RemittanceCommands::remit);
    }

    static final String SEND = "75";
    static final String RECEIVE = "76";

    /** The remittance as the request describes it. */
    static final class Request {
        String number;
        String network;
        double amount;
        int currency;
        int purpose;
        String senderName;
        String senderPhone;
        String beneficiaryName;
        String beneficiaryPhone;
        String beneficiaryAddress;
        int idType;
        String idNumber;
        int images;
        String notes;
    }

    static Request read(Call c) {
        JsonObject d = c.data();
        JsonObject sender = d.has("SenderData") && d.get("SenderData").isJsonObject() ? d.getAsJsonObject("SenderData") : new JsonObject();
        JsonObject benef = d.has("BenifitData") && d.get("BenifitData").isJsonObject() ? d.getAsJsonObject("BenifitData") : new JsonObject();
        Request r = new Request();
        r.number = c.str(d, "Remmit_Number").trim();
        r.network = c.str(d, "Remmit_Network").trim();
        r.amount = State.amount(c.str(d, "Remmit_Amount"));
        r.currency = c.str(d, "Remmit_Currency").matches("[1-9][0-9]*") ? Integer.parseInt(c.str(d, "Remmit_Currency")) : 1;
        r.purpose = (int) State.amount(c.str(d, "Remmit_Purpose"));
        r.senderName = c.str(sender, "Person_Name").trim();
        r.senderPhone = c.str(sender, "Person_Phone").trim();
        r.beneficiaryName = c.str(benef, "Person_Name").trim();
        r.beneficiaryPhone = c.str(benef, "Person_Phone").trim();
        r.beneficiaryAddress = c.str(benef, "Person_Address").trim();
        r.idType = (int) Math.max(0, State.amount(c.str(benef, "ID_Type")));
        r.idNumber = c.str(benef, "ID_Number").trim();
        JsonElement imgs = benef.get("Images");
        r.images = imgs != null && imgs.isJsonArray() ? imgs.getAsJsonArray().size() : 0;
        r.notes = c.str(d, "Notes");
        return r;
    }

    static double sendCommission(State st, double amount) {
        return State.round(Math.max(st.param("RemmitMinimumCommission", 0), amount * st.param("RemmitSendCommissionRate", 0) / 100));
    }

    static double receiveCommission(State st, double amount) {
        return State.round(amount * st.param("RemmitReceiveCommissionRate", 0) / 100);
    }

    static boolean knownNetwork(State st, String network) {
        List<List<String>> list = st.codeLists.get("REMMITNETWORK");
        if (list == null) {
            return true;
        }
        for (List<String> row : list) {
            if (row.get(0).equals(network)) {
                return true;
            }
        }
        return false;
    }

    /** Why a send cannot be done, or null. */
    static String sendProblem(Call c, Request r, double commission) {
        double min = c.st.param("SendRemmitMinimumAmount", 0);
        if (Double.isNaN(r.amount) || r.amount <= 0) {
            return "113#The amount is not valid";
        }
        if (r.amount < min) {
            return "114#The minimum remittance amount is " + State.money(min);
        }
        if (!knownNetwork(c.st, r.network)) {
            return "141#Choose the remittance network";
        }
        if (r.beneficiaryName.isEmpty() || r.senderName.isEmpty()) {
            return "142#The sender and beneficiary names are required";
        }
        if (c.user.balance < r.amount + commission) {
            return "111#Insufficient balance: " + State.money(c.user.balance);
        }
        return null;
    }

    /** Why a payout cannot be done, or null. */
    static String receiveProblem(Call c, Request r, State.Remittance rem) {
        if (rem == null || !rem.network.equals(r.network) && !r.network.isEmpty() && !r.network.equals("0")) {
            return "143#No remittance with this number on this network";
        }
        if (rem.status == 1) {
            return "144#This remittance has already been paid on " + rem.paidDate;
        }
        if (rem.status != 0) {
            return "145#This remittance has been cancelled";
        }
        if (!Double.isNaN(r.amount) && r.amount > 0 && State.round(r.amount) != rem.amount) {
            return "146#The amount does not match the remittance";
        }
        if (!sameName(r.beneficiaryName, rem.beneficiaryName)) {
            return "147#The beneficiary name does not match the remittance";
        }
        return null;
    }

    static boolean sameName(String a, String b) {
        return a.replaceAll("\\s+", "").equalsIgnoreCase(b.replaceAll("\\s+", ""));
    }

    /**
     * CheckRimmit: ResObject = {Commission_Amount, Commission_Currency, IsImagesRequired} for a payout
     * (76), "OK#" + that object for a send (75); refusals as ResCode 3.
     */
    static Reply check(Call c) {
        Request r = read(c);
        JsonObject o = new JsonObject();
        String problem;
        if (c.opText.trim().equals(RECEIVE)) {
            State.Remittance rem = c.st.remittance(r.number);
            problem = receiveProblem(c, r, rem);
            if (problem == null) {
                o.addProperty("Commission_Amount", receiveCommission(c.st, rem.amount));
                o.addProperty("Commission_Currency", rem.currency);
                o.addProperty("IsImagesRequired", rem.amount >= c.st.param("RemmitImagesRequiredAmount", Double.MAX_VALUE));
            }
        } else {
            double commission = sendCommission(c.st, Double.isNaN(r.amount) ? 0 : r.amount);
            problem = sendProblem(c, r, commission);
            o.addProperty("Commission_Amount", commission);
            o.addProperty("Commission_Currency", r.currency);
            o.addProperty("IsImagesRequired", false);
        }
        if (problem != null) {
            return Reply.refuse(3, "E#" + problem);
        }
        // The send screen reads "OK#<result JSON>", the payout screen the result JSON itself.
        return c.opText.trim().equals(RECEIVE) ? Reply.object(o) : c.ok(o.toString());
    }

    /** DoRemmit: sends (75) -> OK#remittanceNumber#balance, or pays out (76) -> OK#operation#balance. */
    static Reply remit(Call c) {
        Request r = read(c);
        State st = c.st;
        if (c.opText.trim().equals(RECEIVE)) {
            State.Remittance rem = st.remittance(r.number);
            String problem = receiveProblem(c, r, rem);
            if (problem != null) {
                return Reply.text("ERROR#" + problem);
            }
            if (rem.amount >= st.param("RemmitImagesRequiredAmount", Double.MAX_VALUE) && (r.images < 2 || r.idNumber.isEmpty())) {
                return c.error(148, "The ID number and both ID images of the beneficiary are required");
            }
            double commission = receiveCommission(st, rem.amount);
            State.Op o = st.record(c.user, "remit_receive", RECEIVE, st.serviceName(RECEIVE, "Remittance payout"),
                    rem.amount, rem.amount + commission, 0, 1);
            o.commission = commission;
            o.subscriber = rem.beneficiaryPhone.isEmpty() ? rem.number : rem.beneficiaryPhone;
            o.subscriberName = rem.beneficiaryName;
            o.notes = r.notes;
            o.extra.put("remitNumber", rem.number);
            o.extra.put("network", rem.network);
            rem.status = 1;
            rem.paidBy = c.user.userId;
            rem.paidDate = State.now();
            rem.idType = r.idType;
            rem.idNumber = r.idNumber;
            rem.images = r.images;
            State.User sender = st.user(rem.sentBy);
            if (sender != null) {
                st.notify(sender, c.user.name, "Remittance paid", "Remittance " + rem.number + " to "
                        + rem.beneficiaryName + " has been paid");
            }
            return c.ok(o.id, State.money(c.user.balance), rem.number);
        }
        double commission = sendCommission(st, Double.isNaN(r.amount) ? 0 : r.amount);
        String problem = sendProblem(c, r, commission);
        if (problem != null) {
            return Reply.text("ERROR#" + problem);
        }
        State.Remittance rem = new State.Remittance();
        do {
            rem.number = "5" + State.randomDigits(9);
        } while (st.remittance(rem.number) != null);
        rem.network = r.network;
        rem.amount = State.round(r.amount);
        rem.currency = r.currency;
        rem.purpose = r.purpose;
        rem.senderName = r.senderName;
        rem.senderPhone = r.senderPhone;
        rem.beneficiaryName = r.beneficiaryName;
        rem.beneficiaryPhone = r.beneficiaryPhone;
        rem.beneficiaryAddress = r.beneficiaryAddress;
        rem.sentBy = c.user.userId;
        rem.date = State.now();
        rem.notes = r.notes;
        st.remittances.add(rem);
        State.Op o = st.record(c.user, "remit_send", SEND, st.serviceName(SEND, "Send remittance"),
                rem.amount, -(rem.amount + commission), 0, 1);
        o.fee = commission;
        o.subscriber = rem.beneficiaryPhone;
        o.subscriberName = rem.beneficiaryName;
        o.notes = r.notes;
        o.extra.put("remitNumber", rem.number);
        o.extra.put("network", rem.network);
        o.extra.put("sender", rem.senderName);
        o.extra.put("senderPhone", rem.senderPhone);
        return c.ok(rem.number, State.money(c.user.balance), o.id);
    }
}
