package handlers;

/**
 * Receives the users filter chosen on FilterActivity: whether it was confirmed, the name and the
 * mobile to look for, and the balance condition ("" none, or E/L/G followed by the amount: equal
 * to, less than, greater than).
 */
public interface UsersFilterListener {
    void startSearch(boolean confirmed, String userName, String mobile, String balanceCondition);
}
