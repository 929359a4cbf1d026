// Part of the stand-in for the app's server, which can't be had: WiFi networks, their card categories and card stock.
package server;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DoReqOp commands of a WiFi network owner: MANAGEWIFINET (networks), MANAGEWIFICAT (card
 * categories) and MANAGEWIFICATCARDS (the card stock upload). The cards uploaded here are the
 * ones DoAnyPayment 102 hands out, one per sale. A network may be managed by its owner, a user
 * above the owner, or the back office.
 */
final class WifiCommands {

    private WifiCommands() {
    }

    /** The service whose offers are sold as cards from State.cardStock. */
    static final String CARD_OFFERS = "100";

    static void register() {
        Map<String, Call.Command> m = StubServer.COMMANDS;
        m.put("MANAGEWIFINET", WifiCommands::networks);
        m.put("MANAGEWIFICAT", WifiCommands::categories);
        m.put("MANAGEWIFICATCARDS", WifiCommands::cards);
    }

    static boolean mayManage(Call c, State.Network n) {
        State.User owner = c.st.user(n.owner);
        return c.user.type == 0 || owner != null && c.st.manages(c.user, owner);
    }

    /** The non-empty entries of RequestData.Images (photos, or card codes for the upload). */
    static List<String> images(Call c) {
        List<String> out = new ArrayList<>();
        JsonElement e = c.data().get("Images");
        if (e != null && e.isJsonArray()) {
            for (JsonElement i : e.getAsJsonArray()) {
                String v = i.isJsonNull() ? "" : i.getAsString().trim();
                if (!v.isEmpty()) {
                    out.add(v);
                }
            }
        }
        return out;
    }

    static int stock(State.Network n) {
        int cards = 0;
        for (State.Category cat : n.categories) {
            cards += cat.cards.size();
        }
        return cards;
    }

    /**
     * MANAGEWIFINET: "1#name#mobile#address#provId#govId" + Images[photo, logo] adds a network
     * (OK#MANAGEWIFINET#networkId#message); "3#networkId" deletes one (OK#report text); "0" lists
     * the caller's networks (OK#MANAGEWIFINET#id!!name!!address!!prov!!gov!!mobile!!status!!categories!!cards).
     */
    static Reply networks(Call c) {
        switch (c.f(0)) {
            case "1": {
                String name = c.f(1);
                if (name.isEmpty()) {
                    return c.error(180, "The network name is required");
                }
                if (!c.f(2).matches("7[0-9]{8}")) {
                    return c.error(150, "The mobile number is not valid");
                }
                if (c.f(4).isEmpty() || c.f(4).equals("0") || c.f(5).isEmpty() || c.f(5).equals("0")) {
                    return c.error(181, "Choose the province and the district");
                }
                if (images(c).size() < 2) {
                    return c.error(182, "The network photo and logo are required");
                }
                for (State.Network n : c.st.wifiNetworks) {
                    if (n.owner.equals(c.user.userId) && n.name.equalsIgnoreCase(name)) {
                        return c.error(183, "You already have a network named " + name);
                    }
                }
                State.Network n = new State.Network();
                n.id = String.valueOf(c.st.newId());
                n.name = name;
                n.mobile = c.f(2);
                n.address = c.f(3);
                n.prov = c.f(4);
                n.gov = c.f(5);
                n.owner = c.user.userId;
                c.st.wifiNetworks.add(n);
                return c.ok("MANAGEWIFINET", n.id, "The network " + name + " has been added with the number " + n.id);
            }
            case "3": {
                State.Network n = c.st.network(c.st.wifiNetworks, c.f(1));
                if (n == null || !mayManage(c, n)) {
                    return c.error(184, "Unknown network or not yours: " + c.f(1));
                }
                int cards = stock(n);
                c.st.wifiNetworks.remove(n);
                return Reply.text("OK#" + ("Network " + n.id + " - " + n.name + " has been deleted\nCategories: "
                        + n.categories.size() + "\nCards dropped from the stock: " + cards + "\n").replace('#', ' '));
            }
            case "":
            case "0": {
                List<String[]> rows = new ArrayList<>();
                for (State.Network n : c.st.wifiNetworks) {
                    if (mayManage(c, n) && (c.user.type != 0 || !n.owner.isEmpty())) {
                        rows.add(new String[] {n.id, n.name, n.address, n.prov, n.gov, n.mobile, String.valueOf(n.status),
                            String.valueOf(n.categories.size()), String.valueOf(stock(n))});
                    }
                }
                return rows.isEmpty() ? c.noData("no networks") : c.ok("MANAGEWIFINET", Call.rows(rows));
            }
            default:
                return c.error(127, "Unknown operation " + c.f(0));
        }
    }

    /**
     * MANAGEWIFICAT: "0#networkId" lists the categories, OK#MANAGEWIFICAT#catId!!name!!price!!units!!amount!!stock!!desc!!status
     * (none: OK#MANAGEWIFICAT##message, an empty field 2); "1#networkId#name#price#units#amount#status#desc" adds,
     * "2#networkId#catId#name#price#units#amount#status#desc" updates, "3#networkId#catId" deletes:
     * OK#MANAGEWIFICAT#catId#message. Status 1 active, 2 inactive (not sold).
     */
    static Reply categories(Call c) {
        State.Network n = c.st.network(c.st.wifiNetworks, c.f(1));
        if (n == null) {
            return c.error(184, "Unknown network " + c.f(1));
        }
        if (!mayManage(c, n)) {
            return c.error(106, "This network is not yours");
        }
        String op = c.f(0);
        if (op.equals("0")) {
            List<String[]> rows = new ArrayList<>();
            for (State.Category cat : n.categories) {
                rows.add(new String[] {cat.id, cat.name, State.money(cat.price), cat.units, cat.amount,
                    String.valueOf(cat.cards.size()), cat.desc, String.valueOf(cat.status)});
            }
            return rows.isEmpty() ? c.ok("MANAGEWIFICAT", "", "No categories in " + n.name) : c.ok("MANAGEWIFICAT", Call.rows(rows));
        }
        if (!op.equals("1") && !op.equals("2") && !op.equals("3")) {
            return c.error(127, "Unknown operation " + op);
        }
        State.Category cat = null;
        if (!op.equals("1")) {
            for (State.Category x : n.categories) {
                if (x.id.equals(c.f(2))) {
                    cat = x;
                }
            }
            if (cat == null) {
                return c.error(185, "Unknown category " + c.f(2) + " in " + n.name);
            }
        }
        if (op.equals("3")) {
            n.categories.remove(cat);
            return c.ok("MANAGEWIFICAT", cat.id, "The category " + cat.name + " has been deleted, "
                    + cat.cards.size() + " card(s) dropped from the stock");
        }
        int at = op.equals("1") ? 2 : 3;                          // an update carries the category id first
        String name = c.f(at);
        double price = State.amount(c.f(at + 1));
        if (name.isEmpty()) {
            return c.error(180, "The category name is required");
        }
        if (Double.isNaN(price) || price <= 0) {
            return c.error(113, "The category price is not valid");
        }
        for (State.Category x : n.categories) {
            if (x != cat && x.name.equalsIgnoreCase(name)) {
                return c.error(183, "The network already has a category named " + name);
            }
        }
        boolean added = cat == null;
        if (added) {
            cat = new State.Category();
            cat.id = String.valueOf(c.st.newId());
            n.categories.add(cat);
        }
        cat.name = name;
        cat.price = State.round(price);
        cat.units = c.f(at + 2);
        cat.amount = c.f(at + 3);
        if (c.f(at + 4).matches("[12]")) {
            cat.status = Integer.parseInt(c.f(at + 4));
        }
        cat.desc = c.f(at + 5);
        return c.ok("MANAGEWIFICAT", cat.id, "The category " + name + (added ? " has been added" : " has been updated")
                + (cat.status == 1 ? "" : " (inactive)"));
    }

    /**
     * MANAGEWIFICATCARDS: "1#categoryId[#extra]" + Images = the card codes, one per entry. Adds
     * the codes that are new (not in any stock and never sold) to the category's stock: a WiFi
     * network category, or for the back office a card offer of the card stock (service 100).
     * OK#added#message; nothing new: ERROR#186#message.
     */
    static Reply cards(Call c) {
        if (!c.f(0).equals("1")) {
            return c.error(127, "Unknown operation " + c.f(0));
        }
        String catId = c.f(1);
        List<String> stock = null;
        String title = catId;
        for (State.Network n : c.st.wifiNetworks) {
            for (State.Category cat : n.categories) {
                if (cat.id.equals(catId)) {
                    if (!mayManage(c, n)) {
                        return c.error(106, "This network is not yours");
                    }
                    stock = cat.cards;
                    title = n.name + " - " + cat.name;
                }
            }
        }
        List<String> offer = c.st.offer(CARD_OFFERS, catId);
        if (stock == null && c.user.type == 0 && (offer != null || c.st.cardStock.containsKey(catId))) {
            stock = c.st.cardStock.computeIfAbsent(catId, k -> new ArrayList<>());
            title = offer == null ? catId : offer.get(3);
        }
        if (stock == null) {
            return c.error(185, "Unknown card category " + catId);
        }
        Set<String> known = new HashSet<>();
        for (State.Network n : c.st.wifiNetworks) {
            for (State.Category cat : n.categories) {
                known.addAll(cat.cards);
            }
        }
        for (List<String> l : c.st.cardStock.values()) {
            known.addAll(l);
        }
        for (State.Op o : c.st.operations) {
            known.add(o.card);
        }
        int added = 0;
        int skipped = 0;
        for (String code : images(c)) {
            if (known.add(code)) {
                stock.add(code);
                added++;
            } else {
                skipped++;
            }
        }
        if (added == 0) {
            return c.error(186, skipped > 0 ? "All " + skipped + " card(s) are already in a stock or sold" : "No card codes were sent");
        }
        return c.ok(added, added + " card(s) added to " + title + (skipped > 0 ? ", " + skipped + " duplicate(s) skipped" : "")
                + ", in stock: " + stock.size());
    }
}
