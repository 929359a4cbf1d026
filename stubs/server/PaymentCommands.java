// Part of the stand-in for the app's server, which can't be had: balance queries and service payments.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * QueryBal (no command word; the provider code is header field 3) and DoAnyPayment /
 * DoAnyPaymentDefault ("Default" pays from the loan account, raising the loan up to
 * PrepaidLoanAmount). Prices and fees come from the server's services and categories, not from
 * the client. Services with isRequest=1 become orders that a back-office user executes. Also the
 * mobile wallet transfer (RMBT), currency exchange (Exchange) and payments to merchants
 * (TradeSearch, TradePay).
 */
final class PaymentCommands {

    private PaymentCommands() {
    }

    static void register() {
        StubServer.ENDPOINTS.put("QueryBal", PaymentCommands::queryBalance);
        Map<String, Call.Command> m = StubServer.COMMANDS;
        m.put("DoAnyPayment", once(c -> payment(c, false)));
        m.put("DoAnyPaymentDefault", once(c -> payment(c, true)));
        m.put("RMBT", once(PaymentCommands::walletTransfer));
        m.put("Exchange", once(PaymentCommands::exchange));
        m.put("TradeSearch", PaymentCommands::traders);
        m.put("TradePay", once(PaymentCommands::tradePay));
    }

    /**
     * Runs h once per request: the app re-posts a request that timed out, and the re-post (same
     * caller, same header with its time stamp, same body) gets the first reply instead of a second
     * payment. Headers without a time stamp are always run.
     */
    static Call.Command once(Call.Command h) {
        return c -> {
            if (c.h(1).isEmpty()) {
                return h.run(c);
            }
            String key = c.user.oid + "|" + c.headText + "|" + c.opText;
            String done = c.st.replies.get(key);
            if (done != null) {
                return Reply.text(done);
            }
            Reply r = h.run(c);
            if (r.code == 1 && r.text != null) {
                if (c.st.replies.size() >= 2000) {
                    c.st.replies.remove(c.st.replies.keySet().iterator().next());
                }
                c.st.replies.put(key, r.text);
            }
            return r;
        };
    }

    /** Why the caller cannot pay total (from the loan account when fromLoan), or null. */
    static Reply refusal(Call c, double total, boolean fromLoan) {
        State.User u = c.user;
        if (fromLoan) {
            double limit = c.st.param("PrepaidLoanAmount", 0);
            if (u.loan + total > limit) {
                return c.error(131, "The loan limit is " + State.money(limit) + ", current loan " + State.money(u.loan));
            }
        } else if (u.balance < total) {
            return c.error(111, "Insufficient balance: " + State.money(u.balance));
        }
        return null;
    }

    /** Takes amount plus the service fee from the caller (its loan account when fromLoan) and records it. */
    static State.Op charge(Call c, State.Service svc, double amount, boolean fromLoan, String kind, int status) {
        double total = State.round(amount + svc.fee);
        State.Op o = c.st.record(c.user, kind, svc.oid, svc.name, amount, fromLoan ? 0 : -total, fromLoan ? total : 0, status);
        o.fee = svc.fee;
        o.commission = State.round(amount * svc.commissionRate / 100);
        o.fromLoan = fromLoan;
        o.request = kind.equals("order");
        if (status == 1) {
            o.execDate = o.date;
        }
        return o;
    }

    // ---- QueryBal ----

    /**
     * Header "PIN#millis#number#provider#region#device...[#extra#0]". Replies by provider:
     * 005/00 mobile: OK#due#type(1 post/2 pre)#price#queryCode#line balance#name#agentBalance;
     * 006/027: OK#due#price#line balance#name#queryCode#x#x#type#agentBalance;
     * 005 with a time stamp and extra fields (SIM services): OK#number#type (a payment's re-query has no time stamp);
     * 001/025: OK#name or offer#type#number or name#expiry#x#due#notes#x#agentBalance;
     * 003/004: OK#name#type#due#region; 98/109: OK#balance#x#price#due#x#amount#x#x#agentBalance#offer#fee;
     * any other: OK#paidToday(1/0)#fee#x#info.
     */
    static Reply queryBalance(Call c) {
        String number = c.h(2);
        String provider = c.h(3);
        String agent = State.money(c.user.balance);
        State.Subscriber s = c.st.subscriber(number);
        String code = String.valueOf(c.st.newId());
        switch (provider) {
            case "005":
            case "00":
            case "006":
            case "027": {
                if (!number.matches("[0-9]{9}")) {
                    return c.error(150, "The mobile number is not valid");
                }
                State.Subscriber line = s != null ? s : prepaidLine(number, provider);
                if (provider.equals("005") && c.head.length > 8 && !c.h(1).isEmpty()) {
                    return c.ok(number, line.type);
                }
                double price = line.type == 1 ? line.due : 0;
                if (provider.equals("006") || provider.equals("027")) {
                    return c.ok(State.money(line.due), State.money(price), State.money(line.balance), nz(line.name), code,
                            "-", "-", line.type, agent);
                }
                return c.ok(State.money(line.due), line.type, State.money(price), code, State.money(line.balance), nz(line.name), agent);
            }
            case "001":
            case "025":
                if (s == null) {
                    return c.error(151, "No subscriber with the number " + number);
                }
                return c.ok(provider.equals("025") ? nz(s.offer) : nz(s.name), s.type, provider.equals("025") ? nz(s.name) : number,
                        nz(s.expiry), "-", State.money(s.due), nz(s.notes), "-", agent);
            case "003":
            case "004":
                if (s == null) {
                    return c.error(151, "No subscriber with the account " + number);
                }
                return c.ok(nz(s.name), s.type, State.money(s.due), nz(c.h(4)));
            case "98":
            case "109": {
                if (s == null) {
                    return c.error(151, "No subscriber with the account " + number);
                }
                State.Service svc = c.st.service(provider);
                return c.ok(State.money(s.balance), "-", State.money(s.due), State.money(s.due), "-", State.money(s.due),
                        "-", "-", agent, nz(s.offer), State.money(svc == null ? 0 : svc.fee));
            }
            default: {
                String today = State.now().substring(0, 10);
                boolean paid = false;
                for (State.Op o : c.st.operations) {
                    if (o.owner.equals(c.user.userId) && o.subscriber.equals(number) && o.date.startsWith(today)
                            && OperationCommands.isService(o) && o.status != 2 && o.status != 3) {
                        paid = true;
                    }
                }
                String info = s == null ? "Number " + number : nz(s.name) + " - due " + State.money(s.due);
                return c.ok(paid ? "1" : "0", "0", "-", info);
            }
        }
    }

    static State.Subscriber prepaidLine(String number, String provider) {
        State.Subscriber s = new State.Subscriber();
        s.number = number;
        s.provider = provider;
        s.type = 2;
        return s;
    }

    /** The line with this number; an unknown one is added as a prepaid line of provider. */
    static State.Subscriber line(State st, String number, String provider) {
        State.Subscriber s = st.subscriber(number);
        if (s == null) {
            s = prepaidLine(number, provider);
            st.subscribers.add(s);
        }
        return s;
    }

    // ---- DoAnyPayment ----

    /** What a payment body asks for. */
    static final class Order {
        String transId;
        String subscriber = "";
        String subscriberName = "";
        String category = "";
        double amount = Double.NaN;
        String catId = "";
        State.Category wifiCategory;
        State.Network wifiNetwork;
        String channel = "";
        boolean codeOnly;
    }

    /** Reads the positional body of the many payment screens (see protocol #65). */
    static Order read(Call c) {
        Order p = new Order();
        p.transId = c.f(0);
        p.subscriber = c.f(1);
        p.amount = State.amount(c.f(2));
        switch (p.transId) {
            case "102": {                                         // 102#phone|''#catCode#price#fee#cardNo
                p.category = c.f(2);
                p.catId = c.f(2);
                for (State.Network n : c.st.wifiNetworks) {
                    for (State.Category cat : n.categories) {
                        // WifiCardView sends the category's code: the name field of GetWiFiNetCats
                        if (p.wifiCategory == null && (cat.id.equals(p.catId) || cat.name.equals(p.catId)) && n.status == 1) {
                            p.wifiCategory = cat;
                            p.wifiNetwork = n;
                            p.amount = cat.price;
                            p.category = cat.name;
                            p.subscriberName = n.name;
                        }
                    }
                }
                break;
            }
            case "130":                                           // 130#phone#name#title#categoryId#amount#default
                p.subscriberName = c.f(2);
                p.category = c.f(3);
                p.catId = c.f(4);                                 // the channel package the screen lists: its id or, as the screen
                for (State.Network n : c.st.channels) {           // sends it, its name and amount (in the subscriber's channel)
                    boolean subscribed = false;
                    for (State.Subscription s : n.subscriptions) {
                        subscribed |= s.subNumber.equals(c.f(3));
                    }
                    for (State.Category cat : n.categories) {
                        if ((cat.id.equals(p.catId) || cat.name.equals(p.catId) && cat.price == State.amount(c.f(5))
                                && (subscribed || p.channel.isEmpty())) && n.status == 1) {
                            p.channel = n.id;
                            p.amount = cat.price;
                            p.category = n.name + " - " + cat.name;
                            p.catId = cat.id;
                        }
                    }
                }
                break;
            case "100":
            case "101":                                           // 100|101#number#price#0#offerId#fee
            case "98":                                            // 4G package: 98#number#price#0#packageId#fee
                p.category = c.f(4);
                p.catId = c.f(4);
                break;
            case "73":                                            // 73#phone#amount###category####fee
                p.category = c.f(5);
                break;
            case "0":                                             // Fawry: 0#phone#amount#0#paid; the number's operator
                String ph = p.subscriber;                         // picks the wholesale service (32 YM, 33 MTN, 34 Sabafon)
                p.transId = ph.matches("(77|78|97).*") ? "32" : ph.matches("(73|26|93).*") ? "33" : "34";
                // each is sold in units at its dealer's unit price, as the app prices them (its default 12)
                String unit = p.transId.equals("32") ? "YMSellPriceJomlaDealer"
                        : p.transId.equals("33") ? "MTNSellPriceJomlaDealer" : "SabaFoneSellPriceJomlaDealer";
                p.amount = State.round(p.amount * c.st.param(unit, 12));
                break;
            case "13":
            case "14":                                            // 14|13#account#amount#region#fee
                p.category = c.f(3).isEmpty() ? "" : "region " + c.f(3);
                break;
            case "81":                                            // units: MTN at MTNSellPriceOpenUnits, Sabafon at
            case "72":                                            // SabaFoneSellPrice, as the confirm dialog prices them
                p.amount = State.round(p.amount * c.st.param(p.transId.equals("81") ? "MTNSellPriceOpenUnits" : "SabaFoneSellPrice", 1));
                break;
            case "110":                                           // 110#phone#price#phoneType#zone#item#email#playerId#playerName#extra
                p.category = c.f(5);
                p.subscriberName = c.f(8).isEmpty() ? c.f(7) : c.f(8);
                break;
            default:                                              // transId#phone#amount#0#category#...
                p.category = c.f(4).equals("0") ? "" : c.f(4);
                p.codeOnly = true;
        }
        if (p.transId.equals("12") && p.amount < 100) {         // NetPay sends the ADSL offer id as amount
            for (List<String> offer : c.st.adslOffers) {
                if (offer.get(0).equals(c.f(2))) {
                    p.amount = State.amount(offer.get(7));
                    p.category = offer.get(2);
                }
            }
        }
        boolean named = false;
        List<List<String>> cats = c.st.categories.get(p.transId);
        if (cats != null) {                                       // category prices are the server's
            for (List<String> row : cats) {
                if (row.get(1).equals(p.category)) {
                    p.amount = State.amount(row.get(2));
                    p.category = row.get(3);
                    named = true;
                }
            }
        }
        if (p.codeOnly && !named) {                               // a list code, not a category
            p.category = "";
        }
        return p;
    }

    /**
     * DoAnyPayment[Default]: OK#newBalance#reference (HOLD for orders); cards (102 from a WiFi
     * network's stock, 100 from the card stock of the offer) OK#newBalance#reference#cardCode.
     */
    static Reply payment(Call c, boolean fromLoan) {
        Order p = read(c);
        State.Service svc = c.st.service(p.transId);
        if (svc == null) {
            return c.error(130, "Unknown service " + p.transId);
        }
        if (!svc.status.equals("1")) {
            return c.error(134, "The service " + svc.name + " is stopped");
        }
        if ((p.transId.equals("100") || p.transId.equals("101") || p.transId.equals("98")) && c.st.offer(p.transId, p.catId) == null) {
            return c.error(170, "Unknown offer " + p.catId);
        }
        if (p.transId.equals("130") && p.channel.isEmpty()) {
            return c.error(135, "Unknown channel package " + p.catId);
        }
        if (Double.isNaN(p.amount) || p.amount <= 0) {
            return c.error(113, "The amount is not valid");
        }
        double min = State.amount(svc.serviceMinimum);
        if (!Double.isNaN(min) && p.amount < min) {
            return c.error(114, "The minimum amount for " + svc.name + " is " + State.money(min));
        }
        if (p.transId.equals("102") && (p.wifiCategory == null || p.wifiCategory.cards.isEmpty()
                || p.wifiCategory.status != 1)) {
            return c.error(133, p.wifiCategory == null ? "Unknown card category"
                    : p.wifiCategory.status != 1 ? "This category is not on sale" : "No cards left in this category");
        }
        List<String> stock = p.transId.equals("100") ? c.st.cardStock.get(p.catId) : null;
        if (p.transId.equals("100") && (stock == null || stock.isEmpty())) {
            return c.error(133, "No cards left for this offer");
        }
        State.User u = c.user;
        Reply bad = refusal(c, State.round(p.amount + svc.fee), fromLoan);
        if (bad != null) {
            return bad;
        }
        boolean order = svc.isRequest.equals("1");
        State.Op o = charge(c, svc, p.amount, fromLoan, order ? "order" : "payment", order ? 0 : 1);
        o.subscriber = p.subscriber;
        o.subscriberName = p.subscriberName;
        o.category = p.category;
        if (!p.channel.isEmpty()) {
            o.extra.put("channel", p.channel);
            o.extra.put("package", p.catId);
        }
        if (order) {
            return c.hold(State.money(u.balance), o.id, "The order is waiting for execution");
        }
        if (p.wifiCategory != null || stock != null) {
            o.card = (stock != null ? stock : p.wifiCategory.cards).remove(0);
            o.reply = "Card " + o.card;
            State.User owner = p.wifiNetwork == null ? null : c.st.user(p.wifiNetwork.owner);
            if (owner != null && owner != u) {                     // the network owner is paid for its card
                State.Op sale = c.st.record(owner, "card_sale", svc.oid, svc.name, p.amount, p.amount, 0, 1);
                sale.execDate = sale.date;
                sale.category = p.category;
                sale.card = o.card;
                sale.subscriber = u.userId;
                sale.subscriberName = u.name;
                sale.counterpart = u.userId;
                sale.extra.put("ref", String.valueOf(o.id));
            }
            return c.ok(State.money(u.balance), o.id, o.card);
        }
        State.Subscriber line = c.st.subscriber(p.subscriber);
        if (p.transId.equals("98") && line != null) {             // a 4G package becomes the line's package
            line.offer = p.category;
        } else {
            credit(c.st, svc, p.subscriber, p.amount);
        }
        o.reply = "Done";
        return c.ok(State.money(u.balance), o.id);
    }

    /** The subscriber side of a payment: a bill is paid down, a prepaid line gets credit. */
    static void credit(State st, State.Service svc, String number, double amount) {
        State.Subscriber s = st.subscriber(number);
        if (s == null && svc.operator.matches("[1-4]") && number.matches("[0-9]{9}")) {
            s = prepaidLine(number, svc.operator);
            st.subscribers.add(s);
        }
        if (s == null) {
            return;
        }
        if (s.type == 1 || s.due > 0) {
            s.due = State.round(Math.max(0, s.due - amount));
        } else {
            s.balance = State.round(s.balance + amount);
        }
    }

    // ---- mobile wallet, currency exchange, merchants ----

    static final String WALLET_ID = "38";
    static final String TRADE_ID = "82";

    /**
     * RMBT: header "PIN##phone#amount#RMBT#device...#realAmount", no body. The amount goes to the
     * line's wallet (its credit); the agent pays it plus the fee of service 38. OK#newBalance#reference.
     */
    static Reply walletTransfer(Call c) {
        String phone = c.h(2);
        double amount = State.amount(c.h(3));
        State.Service svc = c.st.service(WALLET_ID);
        if (svc == null || !svc.status.equals("1")) {
            return c.error(130, "The service " + WALLET_ID + " is not available");
        }
        if (!phone.matches("[0-9]{9}")) {
            return c.error(150, "The mobile number is not valid");
        }
        if (Double.isNaN(amount) || amount <= 0) {
            return c.error(113, "The amount is not valid");
        }
        double min = Math.max(State.amount(svc.serviceMinimum), c.st.param("MinmumRialMobBalTranAmount", 0));
        if (amount < min) {
            return c.error(114, "The minimum amount for " + svc.name + " is " + State.money(min));
        }
        Reply bad = refusal(c, State.round(amount + svc.fee), false);
        if (bad != null) {
            return bad;
        }
        State.Subscriber s = line(c.st, phone, "005");
        s.balance = State.round(s.balance + amount);
        State.Op o = charge(c, svc, amount, false, "payment", 1);
        o.subscriber = phone;
        o.subscriberName = s.name;
        o.reply = "Done";
        return c.ok(State.money(c.user.balance), o.id);
    }

    /**
     * Exchange: body "1 buy|2 sell#amount#currencyId#clientTotal#note". The agent buys at the
     * server's sell price and sells at its buy price; a client total (amount x the rate it
     * synced) that differs from the server's is refused. OK#Exchange#newBalance#reference.
     */
    static Reply exchange(Call c) {
        boolean buy = c.f(0).equals("1");
        if (!buy && !c.f(0).equals("2")) {
            return c.error(127, "Unknown exchange operation " + c.f(0));
        }
        State.Currency cur = c.st.currency(c.f(2));
        if (cur == null || cur.oid.equals("1") || !cur.status.equals("1")) {
            return c.error(160, "Choose the currency");
        }
        double amount = State.amount(c.f(1));
        if (Double.isNaN(amount) || amount <= 0) {
            return c.error(113, "The amount is not valid");
        }
        double rate = buy ? cur.sell : cur.buy;
        double value = State.round(amount * rate);
        double told = State.amount(c.f(3));
        if (!Double.isNaN(told) && told > 0 && Math.abs(told - value) >= 0.01) {
            return c.error(161, "The rate of " + cur.name + " is now " + State.money(rate) + ", update the prices and try again");
        }
        State.User u = c.user;
        double have = u.currencies.getOrDefault(cur.oid, 0.0);
        if (buy && u.balance < value) {
            return c.error(111, "Insufficient balance: " + State.money(u.balance));
        }
        if (!buy && have < amount) {
            return c.error(111, "Insufficient balance in " + cur.name + ": " + State.money(have));
        }
        String transId = buy ? "84" : "83";
        State.Op o = c.st.record(u, "exchange", transId, c.st.serviceName(transId, buy ? "Currency purchase" : "Currency sale"),
                value, buy ? -value : value, 0, 1);
        u.currencies.put(cur.oid, State.round(have + (buy ? amount : -amount)));
        o.execDate = o.date;
        o.category = State.money(amount) + " " + cur.code + " x " + State.money(rate);
        o.notes = c.f(4);
        o.extra.put("currency", cur.oid);
        o.extra.put("foreignAmount", State.money(amount));
        o.extra.put("rate", State.money(rate));
        return c.ok("Exchange", State.money(u.balance), o.id);
    }

    /** TradeSearch: the active merchants, oid!!userId!!name!!mobile!!commercialName. */
    static Reply traders(Call c) {
        List<String[]> rows = new ArrayList<>();
        for (State.User m : c.st.users) {
            if (m.merchant && m.status == 1 && m != c.user) {
                rows.add(new String[] {String.valueOf(m.oid), m.userId, m.name, m.mobile, m.commercialName});
            }
        }
        return rows.isEmpty() ? c.noData("no merchants") : c.ok("TradeSearch", Call.rows(rows));
    }

    /**
     * TradePay: body "traderOid#amount#currency#beneficiaryName#beneficiaryNumber#note#billNo". The
     * amount goes from the agent (plus the fee of service 82) to the merchant's balance; both
     * sides are recorded. OK#TradePay#newBalance#reference.
     */
    static Reply tradePay(Call c) {
        State.User m = c.st.user(c.f(0));
        if (m == null || !m.merchant || m == c.user) {
            return c.error(106, "Choose the merchant from the list");
        }
        if (m.status != 1) {
            return c.error(102, "The merchant's account is blocked");
        }
        double amount = State.amount(c.f(1));
        if (Double.isNaN(amount) || amount <= 0) {
            return c.error(113, "The amount is not valid");
        }
        if (!c.f(2).isEmpty() && !c.f(2).equals("1")) {
            return c.error(160, "Merchants are paid in the main currency only");
        }
        State.Service svc = c.st.service(TRADE_ID);
        if (svc == null || !svc.status.equals("1")) {
            return c.error(130, "The service " + TRADE_ID + " is not available");
        }
        Reply bad = refusal(c, State.round(amount + svc.fee), false);
        if (bad != null) {
            return bad;
        }
        State.Op o = charge(c, svc, amount, false, "trade", 1);
        o.subscriber = m.userId;
        o.subscriberName = m.commercialName.isEmpty() ? m.name : m.commercialName;
        o.counterpart = m.userId;
        o.notes = c.f(5);
        o.category = c.f(6).isEmpty() ? "" : "Bill " + c.f(6);
        o.extra.put("beneficiary", c.f(3));
        o.extra.put("beneficiaryNumber", c.f(4));
        o.extra.put("bill", c.f(6));
        State.Op in = c.st.record(m, "trade_in", TRADE_ID, svc.name, amount, amount, 0, 1);
        in.execDate = in.date;
        in.subscriber = c.user.userId;
        in.subscriberName = c.user.name;
        in.counterpart = c.user.userId;
        in.category = o.category;
        in.notes = c.f(3) + (c.f(4).isEmpty() ? "" : " " + c.f(4)) + (c.f(5).isEmpty() ? "" : " - " + c.f(5));
        in.extra.put("ref", String.valueOf(o.id));
        o.extra.put("ref", String.valueOf(in.id));
        c.st.notify(m, c.user.name, "Payment received", "You received " + State.money(amount) + " from "
                + c.user.name + " (" + c.user.userId + ")" + (c.f(6).isEmpty() ? "" : ", bill " + c.f(6)) + ", operation " + o.id);
        return c.ok("TradePay", State.money(c.user.balance), o.id);
    }

    static String nz(String s) {
        return s == null || s.isEmpty() ? "-" : s;
    }
}
