// Part of the stand-in for the app's server, which can't be had: the reply envelope the app reads.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * ResCode 1 = done (ResObject goes to the command's callback), 2 = not authorised (app goes to
 * login), 7 = register again, anything else = error with ResMsg shown. Balance and Loan are the
 * caller's, filled in by the dispatcher when the caller is known.
 */
public final class Reply {
    public int code = 1;
    public String msg = "";
    public String text;
    public JsonElement object;
    public String balance;
    public String loan;

    public static Reply text(String text) {
        Reply r = new Reply();
        r.text = text;
        return r;
    }

    public static Reply object(JsonElement object) {
        Reply r = new Reply();
        r.object = object;
        return r;
    }

    /** A refusal at envelope level; msg like "E#101#text" is shown as "(101) text". */
    public static Reply refuse(int code, String msg) {
        Reply r = new Reply();
        r.code = code;
        r.msg = msg;
        r.text = "";
        return r;
    }

    public Reply withMsg(String message) {
        msg = message;
        return this;
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("ResCode", code);
        o.addProperty("ResMsg", msg == null ? "" : msg);
        if (object != null) {
            o.add("ResObject", object);
        } else {
            o.addProperty("ResObject", text == null ? "" : text);
        }
        if (balance != null) {
            o.addProperty("Balance", balance);
            o.addProperty("Loan", loan == null ? "0" : loan);
        }
        return o;
    }
}
