/*
 * Runs on its own thread to turn the database rows behind a BaseOfferYMB into CategoryGroup lists,
 * then posts AdapterUpdater to the list view. It starts from factory.build. With network, it looks
 * up the ids in the static offers table with the sql_cust_offer query, puts matches in a type
 * "101" group at index 0, and writes back offers column 3 and the owner's offerDescription. It
 * then runs the given query and files each row by CategoryType, sending unmatched rows to a type
 * "100" group added last. Owner fields and offers are written from this thread.
 */
package com.solmevik.phone.app.mobile_payment;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.solmevik.phone.app.R;

import java.util.ArrayList;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;

import app.payment.listeners.CategoryGroup;
import app.payment.listeners.OfferItem;


import groups.GroupFactory;

/**
 * Background job that builds the offer list from the database.
 */
final class OffersLoaderThread extends Thread {

    /**
     * Package-private so that AdapterUpdater can reach the owning view's fields.
     */
    final BaseOfferYMB owner;
    private final GroupFactory factory;
    private final String query;

    OffersLoaderThread(BaseOfferYMB owner, GroupFactory factory, String query) {
        this.owner = owner;
        this.factory = factory;
        this.query = query;
    }

    @SuppressLint("Range")
    @Override
    public void run() {
        String transId = this.owner.transactionId;
        CategoryGroup custGroup = null;
        // offerGroups is reassigned first, to the list factory.build returns, so the owner's list
        // is swapped from this background thread.
        owner.offerGroups = factory.build("باقات يمن موبايل", transId);
        if (AppState.isNetworkAvailable(this.owner.context)) {
            NcDatabaseHelper dbHelper = owner.dbHelper;
            String[][] localOffers = BaseOfferYMB.offers;
            String customerSql = null;
            Cursor cursorCustOffers = null;
            dbHelper.readableDb = dbHelper.getReadableDatabase();

            // Without a parsed offers table, or without network, the active-offer group is
            // skipped.
            if (localOffers!= null) {
                String customerOffersQuery = "";
                String[] customerOfferIds = new String[localOffers.length];
                int idIndex = 0;
                // Collect the ids of the customer's active offers
                for (String[] offerValue : localOffers) {
                    // Adds one placeholder per offer, bound to its id; three offers give IN(?,?,?)
                    // with the three ids as arguments.
                    StringBuilder sb = new StringBuilder(customerOffersQuery);
                    sb.append("?,");
                    customerOffersQuery = sb.toString();
                    customerOfferIds[idIndex++] = String.valueOf(offerValue[0]);
                }

                if (customerOffersQuery.endsWith(",")) {
                    customerOffersQuery = customerOffersQuery.substring(0, customerOffersQuery.length() - 1);
                }
                // The select part comes from the sql_cust_offer string resource; only the WHERE
                // clause is added here.
                String sql = AppState.appContext.getResources().getString(R.string.sql_cust_offer);
                customerSql = sql + " " + "WHERE CategoryOID IN(" + customerOffersQuery + ")";
                try {
                    // An SQLException is logged and leaves the cursor null, so no active group is
                    // built.
                    cursorCustOffers = dbHelper.readableDb.rawQuery(customerSql, customerOfferIds);

                } catch (SQLException e) {
                    Log.v("EExptionn2", e.getMessage());
                }
            }
            if (cursorCustOffers != null && !cursorCustOffers.isClosed()) {
                if (cursorCustOffers.getCount() > 0) {
                    while (cursorCustOffers.moveToNext()) {

                        String finalPrice = "0";

                        String finalPrice2 = "";
                        // Commas are removed before parsing, so "1,500" shows as 1500. A zero or
                        // negative price shows the free-offer text instead.
                        if (Double.parseDouble(cursorCustOffers.getString(cursorCustOffers.getColumnIndex("CategoryPrice")).replace(",", "")) > 0)
                            finalPrice = String.valueOf(cursorCustOffers.getString(cursorCustOffers.getColumnIndex("CategoryPrice"))).replace(",", "");
                        else
                            finalPrice = this.owner.context.getResources().getString(R.string.act_offer_free);
                        // A blank Description becomes "", and any other value becomes its trimmed
                        // text.
                        if (String.valueOf(cursorCustOffers.getString(cursorCustOffers.getColumnIndex("Description"))).trim().equals(""))
                            finalPrice2 = "";
                        else
                            finalPrice2 = String.valueOf(cursorCustOffers.getString(cursorCustOffers.getColumnIndex("Description"))).trim();

                        // Every column is copied as text, and BLOBs are decoded with the platform
                        // default charset.
                        String[] dataRow = new String[cursorCustOffers.getColumnCount()];
                        for (int i = 0; i < cursorCustOffers.getColumnCount(); i++) {
                            if (cursorCustOffers.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                                byte[] blob = cursorCustOffers.getBlob(i);
                                dataRow[i] = new String(blob);
                            } else {
                                dataRow[i] = String.valueOf(cursorCustOffers.getString(i));
                            }
                        }
                        // currentRow keeps the last row processed, which removeOffer reads later.
                        this.owner.currentRow = dataRow;
                        this.owner.showHeader = false;

                        // Created on the first active row, so the group exists only when at least
                        // one row was returned.
                        if (custGroup == null) {
                            custGroup = new CategoryGroup();
                            custGroup.type = "101";
                            custGroup.name = this.owner.context.getResources().getString(R.string.lyt_active_offer_row_title);
                            custGroup.items = new ArrayList<>();
                            custGroup.color = this.owner.context.getResources().getColor(R.color.yemen_mobile);
                        }
                        // Ids are matched case-insensitively against offers column 0, using the
                        // first match only. A listed category gets column 3 set to "0" and only
                        // the active text from column 1. Any other offer gets column 3 from this
                        // row's third column without commas, plus the expiry text from column 2.
                        // If nothing matches, offerDescription keeps the previous row's text.
                        if (owner.isCategoryListed(this.owner.currentRow[0])) {
                            int targetRow = 0;
                            for (String[] remoteRow : BaseOfferYMB.offers) {
                                if (remoteRow[0].toUpperCase().equals(this.owner.currentRow[0].toUpperCase())) {
                                    int columnIndex = 3;
                                    BaseOfferYMB.offers[targetRow][columnIndex] = "0";
                                    StringBuilder descriptionBuilder = new StringBuilder(this.owner.context.getResources().getString(R.string.lyt_active_date));
                                    descriptionBuilder.append(" ");
                                    descriptionBuilder.append(remoteRow[1]);
                                    this.owner.offerDescription = descriptionBuilder.toString();
                                    break;
                                }
                                targetRow++;
                            }
                        } else {
                            int targetRow = 0;
                            for (String[] remoteRow : BaseOfferYMB.offers) {
                                if (remoteRow[0].toUpperCase().equals(this.owner.currentRow[0].toUpperCase())) {
                                    int columnIndex = 3;
                                    BaseOfferYMB.offers[targetRow][columnIndex] = this.owner.currentRow[2].replace(",", "");
                                    StringBuilder descriptionBuilder = new StringBuilder(this.owner.context.getResources().getString(R.string.lyt_active_date));
                                    descriptionBuilder.append(" ");
                                    descriptionBuilder.append(remoteRow[1]);
                                    descriptionBuilder.append("\n");
                                    descriptionBuilder.append(this.owner.context.getResources().getString(R.string.lyt_expire_date));
                                    descriptionBuilder.append(" ");
                                    descriptionBuilder.append(remoteRow[2]);
                                    this.owner.offerDescription = descriptionBuilder.toString();
                                    break;
                                }
                                targetRow++;
                            }
                        }
                        OfferItem custItem = new OfferItem(R.drawable.yemen_logo, cursorCustOffers.getString(cursorCustOffers.getColumnIndex("CategoryOID")),
                                cursorCustOffers.getString(cursorCustOffers.getColumnIndex("OfferName")), finalPrice, finalPrice2, this.owner.offerDescription,
                                cursorCustOffers.getString(cursorCustOffers.getColumnIndex("OfferRequiredBalance")),
                                cursorCustOffers.getString(cursorCustOffers.getColumnIndex("CategoryDetails")),
                                this.owner.showHeader);
                        custGroup.items.add(custItem);
                    }
                }
                cursorCustOffers.close();
            }
        }
        // Index 0 places active offers ahead of the factory groups.
        if (custGroup != null)
            owner.offerGroups.add(0, custGroup);
        // Load All Ymb Offers
        Cursor cursor = owner.dbHelper.runQuery(query);

        // General items get showHeader true and an empty description instead of the values left by
        // the active rows.
        if (cursor != null && !cursor.isClosed()) {
            owner.showHeader = true;
            owner.offerDescription = "";
            try {
                if (cursor.getCount() > 0) {
                    // Group Offers by CategoryType
                    CategoryGroup otherGroup = null;
                    while (cursor.moveToNext()) {
                        String finalPrice;
                        String finalPrice2;
                        if (Double.parseDouble(cursor.getString(cursor.getColumnIndex("CategoryPrice")).replace(",", "")) > 0)
                            finalPrice = String.valueOf(cursor.getString(cursor.getColumnIndex("CategoryPrice"))).replace(",", "");
                        else
                            finalPrice = this.owner.context.getResources().getString(R.string.act_offer_free);
                        if (String.valueOf(cursor.getString(cursor.getColumnIndex("Description"))).trim().equals(""))
                            finalPrice2 = "";
                        else
                            finalPrice2 = String.valueOf(cursor.getString(cursor.getColumnIndex("Description"))).trim();
                        CategoryGroup targetGroup = null;

                        // Every group is scanned, and the last one whose type equals CategoryType
                        // wins. An empty CategoryType never matches.
                        for (int i = 0; i < this.owner.offerGroups.size(); i++) {
                            if (!cursor.getString(cursor.getColumnIndex("CategoryType")).equals("") &&
                                    !cursor.getString(cursor.getColumnIndex("CategoryType")).isEmpty() &&
                                    this.owner.offerGroups.get(i).type.equals(cursor.getString(cursor.getColumnIndex("CategoryType")))) {
                                targetGroup = this.owner.offerGroups.get(i);
                                targetGroup.color = this.owner.context.getResources().getColor(R.color.yemen_mobile);
                            }
                        }
                        // A row with no matching group goes to a "100" group, created when first
                        // needed and appended after all other groups once the cursor is read.
                        if (targetGroup == null) {
                            if (otherGroup == null) {
                                otherGroup = new CategoryGroup();
                                otherGroup.type = "100";
                                otherGroup.name = "غير مصنفه";
                                otherGroup.items = new ArrayList<>();
                                otherGroup.color = this.owner.context.getResources().getColor(R.color.yemen_mobile);
                            }
                            targetGroup = otherGroup;
                        }
                        OfferItem item = new OfferItem(R.drawable.yemen_logo, cursor.getString(cursor.getColumnIndex("CategoryOID")),
                                cursor.getString(cursor.getColumnIndex("OfferName")), finalPrice, finalPrice2, this.owner.offerDescription,
                                cursor.getString(cursor.getColumnIndex("OfferRequiredBalance")),
                                cursor.getString(cursor.getColumnIndex("CategoryDetails")),
                                this.owner.showHeader);
                        targetGroup.items.add(item);
                    }

                    if (otherGroup != null)
                        owner.offerGroups.add(otherGroup);
                }
            } catch (
                    Exception e) {
                // An exception ends the row loop. Groups filled so far stay, the "100" group is
                // not appended, and the adapter is still posted.
                Log.v("YmExp1", e.getMessage());
            } finally {
                cursor.close();
            }

            // post queues AdapterUpdater on the UI thread, because views may only be changed
            // there.
            this.owner.offersList.post(new AdapterUpdater(this));
        }
    }
}
