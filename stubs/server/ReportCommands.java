// Part of the stand-in for the app's server, which can't be had: reports computed from the recorded operations.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * TRTotals, CommissionTotals, RecivedDiffTotals, CollectTotals, TRSearch, AccStat2 and FeedTotals.
 * Every report answers "OK#" followed by a plain-text document (lines separated by "\n"), or NODATA
 * when nothing in the dates, account and filters asked was recorded.
 */
final class ReportCommands {

    private ReportCommands() {
    }

    static void register() {
        Map<String, Call.Command> m = StubServer.COMMANDS;
        m.put("TRTotals", ReportCommands::totals);
        m.put("CommissionTotals", c -> grouped(c, "Commission report", o -> o.commission != 0, true));
        m.put("RecivedDiffTotals", c -> grouped(c, "Fees collected report", o -> o.fee != 0, false));
        m.put("CollectTotals", c -> grouped(c, "Collections report", OperationCommands::isService, false));
        m.put("TRSearch", ReportCommands::detailed);
        m.put("AccStat2", ReportCommands::statement);
        m.put("FeedTotals", ReportCommands::transfers);
    }

    /** The user a report is about: field 0 (user id or account) when the caller manages it, else the caller. */
    static State.User subject(Call c, String key) {
        State.User u = key.isEmpty() ? c.user : c.st.user(key);
        return u != null && c.st.manages(c.user, u) ? u : null;
    }

    static Reply document(StringBuilder sb) {
        return Reply.text("OK#" + sb.toString().replace('#', ' '));
    }

    static StringBuilder header(String title, State.User u, OperationCommands.Filter period) {
        StringBuilder sb = new StringBuilder();
        sb.append(title).append('\n');
        sb.append("User: ").append(u.name).append(" (").append(u.userId).append(")\n");
        sb.append("Period: ").append(period.describe()).append('\n');
        sb.append("Printed: ").append(State.now()).append('\n');
        sb.append("----------------------------------------\n");
        return sb;
    }

    /** TRTotals: body "account#from#to#1#direction(1 deposit/2 debit/'')##serviceId". */
    static Reply totals(Call c) {
        State.User u = subject(c, c.f(0));
        if (u == null) {
            return c.error(106, "Unknown user or not yours");
        }
        OperationCommands.Filter period = OperationCommands.Filter.period(c.f(1), c.f(2));
        String dir = c.f(4);
        String service = c.f(6);
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (State.Op o : ops(c.st, u, period)) {
            if (o.status != 1 || o.kind.equals("finop") || (!service.isEmpty() && !service.equals(o.transId))) {
                continue;
            }
            String d = OperationCommands.direction(o).equals("إيداع") ? "1" : "2";
            if (!dir.isEmpty() && !dir.equals(d)) {
                continue;
            }
            double[] s = sums.computeIfAbsent(o.service + (d.equals("1") ? " (in)" : " (out)"), k -> new double[3]);
            s[0]++;
            s[1] += o.amount;
            s[2] += o.fee;
        }
        if (sums.isEmpty()) {
            return c.noData("");
        }
        StringBuilder sb = header("Totals report", u, period);
        appendSums(sb, sums, "fees");
        return document(sb);
    }

    /** CommissionTotals / RecivedDiffTotals / CollectTotals: body "account#from#to####serviceId#0". */
    static Reply grouped(Call c, String title, Predicate<State.Op> which, boolean commission) {
        State.User u = subject(c, c.f(0));
        if (u == null) {
            return c.error(106, "Unknown user or not yours");
        }
        OperationCommands.Filter period = OperationCommands.Filter.period(c.f(1), c.f(2));
        String service = c.f(6);
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (State.Op o : ops(c.st, u, period)) {
            if (o.status == 1 && which.test(o) && (service.isEmpty() || service.equals(o.transId))) {
                double[] s = sums.computeIfAbsent(o.service, k -> new double[3]);
                s[0]++;
                s[1] += o.amount;
                s[2] += commission ? o.commission : o.fee;
            }
        }
        if (sums.isEmpty()) {
            return c.noData("");
        }
        StringBuilder sb = header(title, u, period);
        appendSums(sb, sums, commission ? "commission" : "fees");
        return document(sb);
    }

    static void appendSums(StringBuilder sb, Map<String, double[]> sums, String third) {
        double[] total = new double[3];
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            double[] s = e.getValue();
            sb.append(e.getKey()).append(": ").append((long) s[0]).append(" operation(s), amount ")
                    .append(State.money(s[1])).append(", ").append(third).append(' ').append(State.money(s[2])).append('\n');
            for (int i = 0; i < 3; i++) {
                total[i] += s[i];
            }
        }
        sb.append("----------------------------------------\n");
        sb.append("Total: ").append((long) total[0]).append(" operation(s), amount ").append(State.money(total[1]))
                .append(", ").append(third).append(' ').append(State.money(total[2])).append('\n');
    }

    /**
     * TRSearch: body "account#from#to#status#direction#serviceNo#serviceId[#accountCode]" (detailed
     * and remittance reports), each filter field matched at its position (empty: any; the number as
     * part of the subscriber). Without dates in fields 1 and 2 (users screen) it lists the user's
     * latest operations.
     */
    static Reply detailed(Call c) {
        State.User u = subject(c, c.f(0));
        if (u == null) {
            return c.error(106, "Unknown user or not yours");
        }
        boolean dated = OperationCommands.Filter.day(c.f(1)) != null || OperationCommands.Filter.day(c.f(2)) != null;
        OperationCommands.Filter period = OperationCommands.Filter.period(dated ? c.f(1) : "", dated ? c.f(2) : "");
        String[] sent = dated ? new String[] {c.f(3), c.f(4), c.f(5), c.f(6)} : new String[] {"", "", "", ""};
        Predicate<State.Op> match = o -> period.inPeriod(o) && (sent[0].isEmpty() || sent[0].equals(String.valueOf(o.status)))
                && (sent[1].isEmpty() || sent[1].equals(OperationCommands.direction(o).equals("إيداع") ? "1" : "2"))
                && (sent[2].isEmpty() || o.subscriber.contains(sent[2])) && (sent[3].isEmpty() || sent[3].equals(o.transId));
        List<State.Op> list = OperationCommands.select(c.st, o -> o.owner.equals(u.userId) && match.test(o));
        if (list.isEmpty()) {
            return c.noData("");
        }
        StringBuilder sb = header("Detailed report", u, period);
        double in = 0;
        double out = 0;
        for (State.Op o : list) {
            sb.append(o.id).append(" | ").append(o.date).append(" | ").append(o.service)
                    .append(o.category.isEmpty() ? "" : " - " + o.category)
                    .append(o.subscriber.isEmpty() ? "" : " | " + o.subscriber)
                    .append(" | ").append(State.money(o.amount))
                    .append(o.fee == 0 ? "" : " + fee " + State.money(o.fee))
                    .append(" | ").append(OperationCommands.statusText(o.status)).append('\n');
            if (o.deltaBalance > 0) {
                in += o.deltaBalance;
            } else {
                out -= o.deltaBalance;
            }
        }
        sb.append("----------------------------------------\n");
        sb.append("Operations: ").append(list.size()).append(", credited ").append(State.money(in))
                .append(", debited ").append(State.money(out)).append('\n');
        return document(sb);
    }

    /**
     * AccStat2: body "account#from#to#loanAccount(1/0)#grouping(1 by operation/2 detailed/3 by day)".
     * The balance before and after each movement is computed back from the current balance.
     */
    static Reply statement(Call c) {
        State.User u = subject(c, c.f(0));
        if (u == null) {
            for (State.User owner : c.st.users) {
                for (State.Box b : owner.boxes) {
                    if (String.valueOf(b.oid).equals(c.f(0)) && c.st.manages(c.user, owner)) {
                        return document(new StringBuilder("Account statement\nAccount: ").append(b.name).append(" (")
                                .append(b.oid).append(")\nBalance: ").append(State.money(b.balance)).append('\n'));
                    }
                }
            }
            return c.error(106, "Unknown account or not yours");
        }
        boolean loan = c.f(3).equals("1");
        String grouping = c.f(4).isEmpty() ? "1" : c.f(4);
        OperationCommands.Filter period = OperationCommands.Filter.period(c.f(1), c.f(2));
        List<State.Op> all = OperationCommands.select(c.st, o -> o.owner.equals(u.userId) && delta(o, loan) != 0);
        double current = loan ? u.loan : u.balance;
        double after = 0;   // movements after the period
        double inside = 0;  // movements within it
        List<State.Op> rows = new ArrayList<>();
        for (State.Op o : all) {
            String d = o.date.substring(0, 10);
            if (period.to != null && d.compareTo(period.to) > 0) {
                after += delta(o, loan);
            } else if (period.inPeriod(o)) {
                inside += delta(o, loan);
                rows.add(0, o);
            }
        }
        if (rows.isEmpty()) {
            return c.noData("");
        }
        double closing = current - after;
        double running = closing - inside;
        StringBuilder sb = header(loan ? "Account statement (loan account)" : "Account statement", u, period);
        sb.append("Opening balance: ").append(State.money(running)).append('\n');
        double debit = 0;
        double credit = 0;
        Map<String, double[]> days = new TreeMap<>();
        for (State.Op o : rows) {
            double d = delta(o, loan);
            running += d;
            if (d < 0) {
                debit -= d;
            } else {
                credit += d;
            }
            if (grouping.equals("3")) {
                double[] s = days.computeIfAbsent(o.date.substring(0, 10), k -> new double[3]);
                s[d < 0 ? 0 : 1] += Math.abs(d);
                s[2] = running;
            } else {
                sb.append(o.date).append(" | ").append(o.id).append(" | ").append(o.service);
                if (grouping.equals("2")) {
                    sb.append(o.subscriber.isEmpty() ? "" : " | " + o.subscriber)
                            .append(o.notes.isEmpty() ? "" : " | " + o.notes);
                }
                sb.append(" | ").append(d < 0 ? "debit " + State.money(-d) : "credit " + State.money(d))
                        .append(" | balance ").append(State.money(running)).append('\n');
            }
        }
        for (Map.Entry<String, double[]> e : days.entrySet()) {
            double[] s = e.getValue();
            sb.append(e.getKey()).append(" | debit ").append(State.money(s[0])).append(" | credit ")
                    .append(State.money(s[1])).append(" | balance ").append(State.money(s[2])).append('\n');
        }
        sb.append("----------------------------------------\n");
        sb.append("Total debit: ").append(State.money(debit)).append(", total credit: ").append(State.money(credit)).append('\n');
        sb.append("Closing balance: ").append(State.money(closing)).append('\n');
        return document(sb);
    }

    static double delta(State.Op o, boolean loan) {
        return loan ? o.deltaLoan : o.deltaBalance;
    }

    /** FeedTotals: body "userName#from#to#1#transferType(1 in/2 out)###0#1#otherUserId". */
    static Reply transfers(Call c) {
        State.User u = subject(c, c.f(0));
        if (u == null) {
            return c.error(106, "Unknown user or not yours");
        }
        OperationCommands.Filter period = OperationCommands.Filter.period(c.f(1), c.f(2));
        String type = c.f(4);
        String other = c.f(9);
        Map<String, double[]> sums = new LinkedHashMap<>();
        StringBuilder sb = header(type.equals("1") ? "Incoming transfers" : type.equals("2") ? "Outgoing transfers" : "Transfers", u, period);
        for (State.Op o : ops(c.st, u, period)) {
            boolean in = o.kind.equals("transfer_in");
            if (!(in || o.kind.equals("transfer")) || o.status != 1
                    || (type.equals("1") && !in) || (type.equals("2") && in)
                    || (!other.isEmpty() && !other.equals("0") && !other.equalsIgnoreCase(o.counterpart))) {
                continue;
            }
            sb.append(o.date).append(" | ").append(o.id).append(" | ").append(in ? "from " : "to ")
                    .append(o.subscriberName).append(" (").append(o.counterpart).append(") | ")
                    .append(State.money(o.amount)).append(o.notes.isEmpty() ? "" : " | " + o.notes).append('\n');
            double[] s = sums.computeIfAbsent((in ? "from " : "to ") + o.counterpart, k -> new double[3]);
            s[0]++;
            s[1] += o.amount;
        }
        if (sums.isEmpty()) {
            return c.noData("");
        }
        sb.append("----------------------------------------\n");
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            sb.append(e.getKey()).append(": ").append((long) e.getValue()[0]).append(" transfer(s), ")
                    .append(State.money(e.getValue()[1])).append('\n');
        }
        return document(sb);
    }

    /** The user's operations within the period, newest first. */
    static List<State.Op> ops(State st, State.User u, OperationCommands.Filter period) {
        return OperationCommands.select(st, o -> o.owner.equals(u.userId) && period.inPeriod(o));
    }
}
