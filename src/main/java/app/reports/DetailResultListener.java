/*
 * Listener with onStart and an onResult carrying a status flag, result text, JSON array text and
 * four totals as strings.
 */
package app.reports;

public interface DetailResultListener {
    void onStart();
    void onResult(boolean status, String result, String jsonArray, String totalBalance, String totalExpenses, String totalAvailable, String totalProfit);
}
