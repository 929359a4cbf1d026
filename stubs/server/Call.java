// Part of the stand-in for the app's server, which can't be had: one decoded request and reply helpers.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

/**
 * A request as the handlers see it: the endpoint, the JSON body, the caller (for user-key
 * endpoints), the decrypted header (UserToken) split on '#', its command word and the decrypted
 * body (OperationToken) split on '#'.
 */
public final class Call {

    /** A handler for one endpoint or one command word. */
    public interface Command {
        Reply run(Call c);
    }

    public final String endpoint;
    public final JsonObject json;
    public final State st;
    public State.User user;
    public String headText = "";
    public String[] head = new String[0];
    public String cmd = "";
    public String opText = "";
    public String[] op = new String[0];

    Call(String endpoint, JsonObject json, State st) {
        this.endpoint = endpoint;
        this.json = json;
        this.st = st;
    }

    /** Body field i, "" when absent. */
    public String f(int i) {
        return i < op.length ? op[i].trim() : "";
    }

    /** Header field i, "" when absent. */
    public String h(int i) {
        return i < head.length ? head[i].trim() : "";
    }

    /** A string member of the envelope or of RequestData ("" when absent). */
    public String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public JsonObject data() {
        JsonElement d = json.get("RequestData");
        return d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
    }

    // ---- reply texts: STATUS#f1#f2... ----

    public Reply ok(Object... fields) {
        return Reply.text(join("OK", fields));
    }

    public Reply hold(Object... fields) {
        return Reply.text(join("HOLD", fields));
    }

    /** A refused business operation: ResCode 1 with "ERROR#code#message", shown as "(code): message". */
    public Reply error(int code, String message) {
        return Reply.text(join("ERROR", code, message));
    }

    /** "No data" answer of list commands: a non-OK status the list screens show or stop on. */
    public Reply noData(String what) {
        return Reply.text(join("NODATA", 0, "لا توجد بيانات مطابقة لعرضها" + (what.isEmpty() ? "" : " - " + what)));
    }

    public static String join(String status, Object... fields) {
        StringBuilder sb = new StringBuilder(status);
        for (Object f : fields) {
            sb.append('#').append(f == null ? "" : f instanceof Double ? State.money((Double) f)
                    : String.valueOf(f).replace('#', ' '));
        }
        return sb.toString();
    }

    /** Table text: rows joined by "::", columns by "!!". */
    public static String rows(List<String[]> rows) {
        StringBuilder sb = new StringBuilder();
        for (String[] row : rows) {
            if (sb.length() > 0) {
                sb.append("::");
            }
            for (int i = 0; i < row.length; i++) {
                if (i > 0) {
                    sb.append("!!");
                }
                sb.append(cell(row[i]));
            }
        }
        return sb.toString();
    }

    public static String cell(String v) {
        return v == null ? "" : v.replace("#", " ").replace("!!", "! ").replace("::", ": ");
    }
}
