package app.adapters;

import java.util.ArrayList;

import games.TransactionItem;

/**
 * One operator of the games/purchases screens: its name and the transactions (games) sold under
 * it.
 */
public final class GameCategory {
    public final String name;
    public final ArrayList<TransactionItem> transactions;

    public GameCategory(String name, ArrayList transactions) {
        this.name = name;
        this.transactions = transactions;
    }
}
