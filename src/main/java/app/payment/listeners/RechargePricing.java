/*
 * Computes recharge prices and keeps every intermediate value in static fields that its methods
 * share. calculateRecharge loads service parameters and the PricePlanDetails rows for a
 * transaction code. With no rows it prices the amount directly; otherwise it picks a row by
 * category or "ALL" and passes it to computeDisplayValue (plan option "1") or computeCharge (plan
 * option "2"). Both helpers read the pricing type and factors from statics set just before each
 * call, so they depend on calculateRecharge having filled them. When no pricing type matches, they
 * call sendRequest, which shows a progress dialog, starts a DoOperation and returns lastResult.
 * sendSmsReceipt opens an SMS composer with an encrypted receipt.
 */
package app.payment.listeners;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.Telephony;
import android.util.Log;
import android.widget.Toast;

import app.handlers.AppState;
import app.handlers.NcDatabaseHelper;
import operations.DefaultOperationListener;
import app.util.AppHelper;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;

public final class RechargePricing {

    /**
     * Replaced each time showProgressDialog runs, so only the latest dialog is held.
     */
    public static ProgressDialog progressDialog;
    /**
     * Returned by sendRequest. It starts as an empty array and is not reassigned in this class.
     */
    public static String[] lastResult = new String[0];
    /**
     * sellPrice is the requested amount after any multiplier or special divisor. basePrice,
     * priceTwo and priceThree are parsed from entries 1, 2 and 3 of the category details.
     */
    public static double sellPrice, basePrice, priceTwo, priceThree;
    /**
     * The current factors are copied from the chosen plan row before each pricing call.
     * prepaidLoanAmount comes from the PrepaidLoanAmount parameter, default 122.0, and is added
     * when addPrepaidLoan is true.
     */
    public static double currentFactor, currentSecondFactor, prepaidLoanAmount;
    /**
     * pricingType (values 1 to 5) picks the formula in price mode "0"; currentSecondPricingType
     * does the same in mode "1".
     */
    public static int pricingType, currentSecondPricingType;
    public static boolean isSpecialPlanUser, addPrepaidLoan;
    /**
     * multiplierEnabled only takes effect when customMultiplier is not "0". specialPricingEnabled
     * divides amounts for codes "81" and "72" by a stored price.
     */
    public static boolean multiplierEnabled, specialPricingEnabled;
    public static String selectedAmount = "", selectedCategoryOid = "";
    /**
     * "0" means the option is not loaded yet. The first calculateRecharge call replaces it with
     * the UserPricingPlanOption parameter (default "2"), and later calls keep that value.
     */
    public static String pricingPlanOption = "0", productCode;
    public static String customMultiplier = "0";
    public static NcDatabaseHelper database;
    public static String[] productInfo, transactionOids, categoryOids;
    /**
     * Each row holds six strings: transaction code, category OID, pricing type, factor, second
     * pricing type and second factor.
     */
    public static String[][] pricePlanRows;
    /**
     * These are parallel arrays parsed from pricePlanRows, with one entry per row at the same
     * index.
     */
    public static double[] factors, secondFactors;
    public static String userPlanType = "";
    public static int[] pricingTypes, secondPricingTypes;

    /**
     * When a pricing branch applies, it returns three strings: an amount, the computed value and
     * the selected amount. It also leaves all working values in the static fields for the helper
     * methods to read.
     */
    public static String[] calculateRecharge(Context context, String transactionCode, String priceMode,
                                             String amount, String operation, String extraInfo,
                                             String categoryOid) {
        String[] result = new String[3];
        // The helper from AppState is stored in the static database field, which
        // computeDisplayValue also reads.
        database = AppState.prefs;
        productCode = transactionCode;
        // This parse is outside any try, so a non-numeric parameter throws out of the method.
        prepaidLoanAmount = Double.parseDouble(database.getServiceMinimumParam("PrepaidLoanAmount", "122.0"));
        if (pricingPlanOption.equals("0")) {
            pricingPlanOption = database.getServiceMinimumParam("UserPricingPlanOption", "2");
        }
        String[] userInfo = database.getTransactionAmountInfo(transactionCode);
        // isSpecialPlanUser needs both plan option "1" and user plan type "2". With no amount
        // info, the user is treated as plan type "1".
        if (userInfo != null && userInfo.length != 0) {
            userPlanType = userInfo[1];
            isSpecialPlanUser = pricingPlanOption.equals("1") && userPlanType.equals("2");
        } else {
            userPlanType = "1";
            isSpecialPlanUser = false;
        }
        // A readable database is opened on every call and stored on the helper for the raw query
        // below.
        database.readableDb = database.getReadableDatabase();
        String[][] plans = new String[0][0];
        try {
            String query = "SELECT * FROM PricePlanDetails WHERE TransactionOID=?";
            Cursor c = database.readableDb.rawQuery(query, new String[]{String.valueOf(transactionCode)});
            if (c != null) {
                if (c.getCount() > 0) {
                    // The array is sized from getCount, so index i stays within it while the
                    // cursor advances.
                    plans = new String[c.getCount()][6];
                    int i = 0;
                    while (c.moveToNext()) {
                        plans[i][0] = transactionCode;
                        plans[i][1] = c.getString(c.getColumnIndex("CategoryOID"));
                        plans[i][2] = c.getString(c.getColumnIndex("PricingType"));
                        plans[i][3] = c.getString(c.getColumnIndex("Factor"));
                        plans[i][4] = c.getString(c.getColumnIndex("SecondPricingType"));
                        plans[i][5] = c.getString(c.getColumnIndex("SecondFactor"));
                        i++;
                    }
                }
                c.close();
            } else {
                // A null cursor gives null plans, which the check below treats the same as having
                // no rows.
                plans = null;
            }
        } catch (SQLException ignored) {
        }
        pricePlanRows = plans;
        // With no plan rows, the price is the amount itself. It is changed only by a custom
        // multiplier or a special divisor, and the multiplier takes precedence.
        if (plans == null || plans.length == 0) {
            productInfo = database.getCategoryDetails(transactionCode, categoryOid);
            // The category's stored amount (entry 4) becomes the selected amount only when a
            // category OID is given and details are found.
            if (productInfo != null && !categoryOid.equals("")) {
                selectedAmount = productInfo[4];
            } else {
                selectedAmount = amount;
            }
            // With customMultiplier "1.5" and amount "200", sellPrice is 300. With code "72",
            // special pricing on and a stored price of 12, amount "240" gives 20.
            if (multiplierEnabled && !customMultiplier.equals("0")) {
                sellPrice = Double.parseDouble(amount) * Double.parseDouble(customMultiplier);
            } else if (specialPricingEnabled && transactionCode.equals("81")) {
                String price = database.getServiceMinimumParam("MTNSellPriceOpenUnits", "1.195");
                sellPrice = Double.parseDouble(amount) / Double.parseDouble(price);
            } else if (specialPricingEnabled && transactionCode.equals("72")) {
                String price = database.getServiceMinimumParam("SabaFoneSellPrice", "12");
                sellPrice = Double.parseDouble(amount) / Double.parseDouble(price);
            } else {
                sellPrice = Double.parseDouble(amount);
            }
            result = new String[3];
            result[0] = amount;
            // The value is rounded half up to a whole number, so 20.6 is stored as "21".
            result[1] = String.valueOf(Math.round(sellPrice));
            result[2] = selectedAmount;
            return result;
        }
        if (specialPricingEnabled && transactionCode.equals("81")) {
            String price = database.getServiceMinimumParam("MTNSellPriceOpenUnits", "1.195");
            sellPrice = Double.parseDouble(amount) / Double.parseDouble(price);
        } else if (specialPricingEnabled && transactionCode.equals("72")) {
            String price = database.getServiceMinimumParam("SabaFoneSellPrice", "12");
            sellPrice = Double.parseDouble(amount) / Double.parseDouble(price);
        } else {
            // Only this path strips thousands separators: "1,500" parses as 1500. The divisor
            // paths above parse the raw amount.
            sellPrice = Double.parseDouble(amount.replace(",", ""));
        }
        if (!categoryOid.equals("")) {
            productInfo = database.getCategoryDetails(transactionCode, categoryOid);
        } else {
            selectedAmount = amount;
        }
        try {
            // Parses each plan row into the parallel arrays. An unparsable type or factor returns
            // {amount, amount, selectedAmount} before any pricing is done.
            transactionOids = new String[pricePlanRows.length];
            categoryOids = new String[pricePlanRows.length];
            pricingTypes = new int[pricePlanRows.length];
            factors = new double[pricePlanRows.length];
            secondPricingTypes = new int[pricePlanRows.length];
            secondFactors = new double[pricePlanRows.length];
            if (pricePlanRows.length > 0) {
                for (int i = 0; i < pricePlanRows.length; i++) {
                    transactionOids[i] = pricePlanRows[i][0];
                    categoryOids[i] = pricePlanRows[i][1];
                    pricingTypes[i] = Integer.parseInt(pricePlanRows[i][2]);
                    factors[i] = Double.parseDouble(pricePlanRows[i][3].replace(",", ""));
                    secondPricingTypes[i] = Integer.parseInt(pricePlanRows[i][4]);
                    secondFactors[i] = Double.parseDouble(pricePlanRows[i][5].replace(",", ""));
                }
            }
        } catch (Exception e) {
            Log.v("xxxx", e.getMessage());
            return new String[]{amount, amount, selectedAmount};
        }
        try {
            // Category details supply the three prices and the category OID that the row lookup
            // matches on. A missing category clears priceTwo, priceThree and the OID but leaves
            // basePrice from an earlier call.
            productInfo = database.getCategoryDetails(transactionCode, categoryOid);
            if (productInfo != null && productInfo.length != 0) {
                basePrice = Double.parseDouble(productInfo[1].replace(",", ""));
                priceTwo = Double.parseDouble(productInfo[2].replace(",", ""));
                priceThree = Double.parseDouble(productInfo[3].replace(",", ""));
                selectedAmount = productInfo[4];
                selectedCategoryOid = productInfo[5];
            } else {
                priceTwo = 0;
                priceThree = 0;
                selectedAmount = "";
                selectedCategoryOid = "";
            }
        } catch (Exception e) {
            // A parse failure is logged, and pricing continues with whatever values were set
            // before it.
            Log.v("Ezzzz", e.getMessage());
        }
        // Rows are walked in order. The first row whose category equals the selected OID is priced
        // (only if its code matches) and ends the loop. Any earlier row must be an "ALL" row for
        // this code, or the unpriced amount is returned. "ALL" rows are priced without stopping,
        // so a later row replaces their result. With rows [ALL, X] and X selected, row X's result
        // is kept; with rows [Y, X], row 0 returns {amount, amount, selectedAmount}.
        if (pricingPlanOption.equals("1")) {
            for (int i = 0; i < pricePlanRows.length; i++) {
                if (categoryOids[i].equals(selectedCategoryOid)) {
                    if (transactionCode.equals(transactionOids[i])) {
                        currentFactor = factors[i];
                        pricingType = pricingTypes[i];
                        currentSecondFactor = secondFactors[i];
                        currentSecondPricingType = secondPricingTypes[i];
                        result = computeDisplayValue(sellPrice, priceMode, userPlanType, operation, extraInfo,
                                context, priceThree, priceTwo);
                        // A single-element result is reshaped to amount, value and selected amount.
                        if (result.length == 1) {
                            String finalResult = result[0];
                            result = new String[3];
                            result[0] = String.valueOf(amount);
                            result[1] = finalResult;
                            result[2] = selectedAmount;
                        }
                    }
                    // The loop breaks even when the matched row's code differs. In that case
                    // result keeps an earlier "ALL" row's value, or the three-slot array of nulls.
                    break;
                }
                if (!categoryOids[i].equals("ALL") || !transactionCode.equals(transactionOids[i])) {
                    return new String[]{amount, amount, selectedAmount};
                }
                currentFactor = factors[i];
                pricingType = pricingTypes[i];
                currentSecondFactor = secondFactors[i];
                currentSecondPricingType = secondPricingTypes[i];
                result = computeDisplayValue(sellPrice, priceMode, userPlanType, operation, extraInfo,
                        context, priceThree, priceTwo);
                if (result.length == 1) {
                    String finalResult = result[0];
                    result = new String[3];
                    result[0] = String.valueOf(amount);
                    result[1] = finalResult;
                    result[2] = selectedAmount;
                }
            }
        } else if (pricingPlanOption.equals("2")) {
            // This uses the same row walk as option "1", but each row goes to computeCharge. Price
            // mode "0" installs the row's first type and factor, and any other mode installs the
            // second ones.
            for (int i = 0; i < pricePlanRows.length; i++) {
                if (categoryOids[i].equals(selectedCategoryOid) && transactionCode.equals(transactionOids[i])) {
                    if (priceMode.equals("0")) {
                        currentFactor = factors[i];
                        pricingType = pricingTypes[i];
                        result = computeCharge(sellPrice, basePrice, priceThree, priceTwo,
                                priceMode, userPlanType, operation, extraInfo, context);
                        // computeCharge returns {charge, base}, which is reordered here: {"300.0",
                        // "200.0"} becomes {"200.0", "300.0", selectedAmount}.
                        if (result.length == 2) {
                            String finalResult = result[0];
                            result = new String[]{result[1], finalResult, selectedAmount};
                        }
                    } else {
                        currentSecondFactor = secondFactors[i];
                        currentSecondPricingType = secondPricingTypes[i];
                        result = computeCharge(sellPrice, basePrice, priceThree, priceTwo,
                                priceMode, userPlanType, operation, extraInfo, context);
                        if (result.length == 2) {
                            String finalResult = result[0];
                            result = new String[]{result[1], finalResult, selectedAmount};
                        }
                    }
                    break;
                }
                if (!categoryOids[i].equals("ALL") || !transactionCode.equals(transactionOids[i])) {
                    return new String[]{amount, amount, selectedAmount};
                }
                if (priceMode.equals("0")) {
                    // For an "ALL" row, an empty category or selected amount falls back to the
                    // requested amount. In mode "1" this happens only when computeCharge returns
                    // two entries.
                    if (categoryOid.equals("") || selectedAmount.equals("")) {
                        selectedAmount = amount;
                    }
                    currentFactor = factors[i];
                    pricingType = pricingTypes[i];
                    result = computeCharge(sellPrice, basePrice, priceThree, priceTwo,
                            priceMode, userPlanType, operation, extraInfo, context);
                    if (result.length == 2) {
                        String finalResult = result[0];
                        result = new String[]{result[1], finalResult, selectedAmount};
                    }
                } else {
                    currentSecondFactor = secondFactors[i];
                    currentSecondPricingType = secondPricingTypes[i];
                    result = computeCharge(sellPrice, basePrice, priceThree, priceTwo,
                            priceMode, userPlanType, operation, extraInfo, context);
                    if (result.length == 2) {
                        String finalResult = result[0];
                        if (categoryOid.equals("") || selectedAmount.equals("")) {
                            selectedAmount = amount;
                        }
                        result = new String[]{result[1], finalResult, selectedAmount};
                    }
                }
            }
        }
        // If the plan option is neither "1" nor "2", this is still the three-slot array of nulls
        // created at the start.
        return result;
    }

    /**
     * Shows a non-cancelable progress dialog and starts the request with a
     * DefaultOperationListener. lastResult is returned as soon as DoOper returns, and a failure to
     * start the request is only printed.
     */
    public static String[] sendRequest(String operation, String extraInfo, Context context) {
        try {
            showProgressDialog(context);
            DoOperation doOperation = new DoOperation(operation, extraInfo, context);
            doOperation.DoOper(new DefaultOperationListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastResult;
    }

    // Mode "0" prices with the first pricing type and factor, mode "1" with the second ones.
    @SuppressLint("DefaultLocale")
    public static String[] computeCharge(Double sellPrice, Double basePrice,
                                         Double priceThree, Double priceTwo,
                                         String priceMode, String planType,
                                         String operation, String extraInfo,
                                         Context context) {
        // The result holds {charge, base} for a priced case. Price mode "0" uses pricingType and
        // currentFactor; mode "1" uses the second type and second factor.
        String[] result = new String[]{};
        try {
            if (priceMode.equals("0")) {
                // In mode "0", plan type "2" returns {sellPrice, priceThree} for every type, with
                // prepaidLoanAmount added to priceThree when addPrepaidLoan is true. Type 1 checks
                // the static userPlanType, and the other types check the planType argument.
                if (pricingType == 1) {
                    if (RechargePricing.userPlanType.equals("2")) {
                        if (addPrepaidLoan) {
                            priceThree = priceThree + prepaidLoanAmount;
                            return new String[]{String.valueOf(sellPrice), String.valueOf(priceThree)};
                        }
                        return new String[]{String.valueOf(sellPrice), String.valueOf(priceThree)};
                    }
                    // Type 1 multiplies and rounds up. Amount 200 with factor 1.5 gives "300.0";
                    // with customMultiplier "2" it gives ceil(200 × 2 × 1.5) = "600.0".
                    return multiplierEnabled && !customMultiplier.equals("0")
                            ? new String[]{String.valueOf(Math.ceil(sellPrice *
                                            Double.parseDouble(customMultiplier) * currentFactor)),
                            String.valueOf(sellPrice)}
                            : new String[]{String.valueOf(Math.ceil(sellPrice * currentFactor)),
                            String.valueOf(sellPrice)};
                } else if (pricingType == 2) {
                    if (planType.equals("2")) {
                        if (addPrepaidLoan) {
                            priceThree = priceThree + prepaidLoanAmount;
                            return new String[]{String.valueOf(sellPrice), String.valueOf(priceThree)};
                        }
                        return new String[]{String.valueOf(sellPrice), String.valueOf(priceThree)};
                    }
                    // Type 2 charges the factor itself, rounded up, whatever the amount: a factor
                    // of 49.2 gives "50.0".
                    return new String[]{String.valueOf(Math.ceil(currentFactor)),
                            String.valueOf(sellPrice)};
                } else if (pricingType == 3) {
                    if (planType.equals("2")) {
                        if (addPrepaidLoan) {
                            priceThree = priceThree + prepaidLoanAmount;
                            return new String[]{String.valueOf(sellPrice), String.valueOf(priceThree)};
                        }
                        return new String[]{String.valueOf(sellPrice), String.valueOf(priceThree)};
                    }
                    // Type 3 adds the factor: amount 200 with factor 15 gives "215.0".
                    return multiplierEnabled && !customMultiplier.equals("0")
                            ? new String[]{String.valueOf(Math.ceil((sellPrice *
                                            Double.parseDouble(customMultiplier)) + currentFactor)),
                            String.valueOf(sellPrice)}
                            : new String[]{String.valueOf(Math.ceil((sellPrice + currentFactor))),
                            String.valueOf(sellPrice)};
                } else if (pricingType == 4) {
                    if (planType.equals("2")) {
                        if (addPrepaidLoan) {
                            priceThree = priceThree + prepaidLoanAmount;
                            return new String[]{String.valueOf(sellPrice), String.valueOf(priceThree)};
                        }
                        return new String[]{String.valueOf(sellPrice), String.valueOf(priceThree)};
                    }
                    // Type 4 prices from basePrice and falls back to sellPrice when basePrice is
                    // 0. Without a multiplier the product is not rounded up, so 100 × 1.25 gives
                    // "125.0". With a multiplier it uses sellPrice instead.
                    if (basePrice == null || basePrice == 0) {
                        basePrice = sellPrice;
                    }
                    return multiplierEnabled && !customMultiplier.equals("0")
                            ? new String[]{String.valueOf(Math.ceil((Double.valueOf(sellPrice *
                            Double.parseDouble(customMultiplier)) * currentFactor))),
                            String.valueOf(sellPrice)}
                            : new String[]{String.valueOf(basePrice * currentFactor),
                            String.valueOf(sellPrice)};
                } else if (pricingType == 5) {
                    if (planType.equals("2")) {
                        if (addPrepaidLoan) {
                            priceThree = priceThree + prepaidLoanAmount;
                            return new String[]{String.valueOf(sellPrice), String.valueOf(priceThree)};
                        }
                        return new String[]{String.valueOf(sellPrice), String.valueOf(priceThree)};
                    }
                    // Type 5 works the same way from priceTwo, but it rounds up. With a multiplier
                    // it also switches to sellPrice.
                    if (priceTwo == null || priceTwo == 0) {
                        priceTwo = sellPrice;
                    }
                    return multiplierEnabled && !customMultiplier.equals("0")
                            ? new String[]{String.valueOf(Math.ceil((Double.valueOf(sellPrice *
                                            Double.parseDouble(customMultiplier)) * currentFactor))),
                            String.valueOf(sellPrice)}
                            : new String[]{String.valueOf(Math.ceil(priceTwo * currentFactor)),
                            String.valueOf(sellPrice)};
                }
            } else {
                // Any mode other than "0" or "1" returns the empty array.
                if (!priceMode.equals("1")) {
                    return result;
                }
                // In mode "1", plan type "2" prices from a stored category price: priceThree for
                // types 1 to 3, basePrice for type 4 and priceTwo for type 5. Other plan types
                // price from sellPrice. Types 1 and 3 return the empty array for a plan type that
                // is neither "1" nor "2".
                if (currentSecondPricingType == 1) {
                    if (planType.equals("2")) {
                        if (addPrepaidLoan) {
                            priceThree = priceThree + prepaidLoanAmount;
                            // With priceThree 100, a loan of 122 and factor 1.5, the charge is
                            // ceil(222 × 1.5) = "333.0", and the base is "222.0".
                            return new String[]{String.valueOf(Math.ceil(currentSecondFactor * priceThree)),
                                    String.valueOf(priceThree)};
                        }
                        return new String[]{String.valueOf(Math.ceil(priceThree * currentSecondFactor)),
                                String.valueOf(priceThree)};
                    }
                    if (planType.equals("1")) {
                        result = multiplierEnabled && !customMultiplier.equals("0")
                                ? new String[]{String.valueOf(Math.ceil((sellPrice *
                                                Double.parseDouble(customMultiplier)) * currentSecondFactor)),
                                String.valueOf(sellPrice)}
                                : new String[]{String.valueOf(Math.ceil(sellPrice *
                                                currentSecondFactor)), String.valueOf(sellPrice)};
                    }
                    return result;
                } else if (currentSecondPricingType == 2) {
                    if (planType.equals("2")) {
                        if (addPrepaidLoan) {
                            priceThree = priceThree + prepaidLoanAmount;
                            // The loan is added after rounding here: factor 49.2 with loan 122.0
                            // gives "172.0".
                            return new String[]{String.valueOf(Math.ceil(currentSecondFactor) +
                                            prepaidLoanAmount),
                                    String.valueOf(priceThree)};
                        }
                        return new String[]{String.valueOf(Math.ceil(currentSecondFactor)),
                                String.valueOf(priceThree)};
                    }
                    return new String[]{String.valueOf(Math.ceil(currentSecondFactor)),
                            String.valueOf(sellPrice)};
                } else if (currentSecondPricingType == 3) {
                    if (planType.equals("2")) {
                        if (addPrepaidLoan) {
                            priceThree = priceThree + prepaidLoanAmount;
                            return new String[]{String.valueOf(Math.ceil((currentSecondFactor + priceThree))),
                                    String.valueOf(priceThree)};
                        }
                        return new String[]{String.valueOf(Math.ceil(priceThree + currentSecondFactor)),
                                String.valueOf(priceThree)};
                    }
                    if (planType.equals("1")) {
                        result = multiplierEnabled && !customMultiplier.equals("0")
                                ? new String[]{String.valueOf(Math.ceil((sellPrice *
                                                Double.parseDouble(customMultiplier)) + currentSecondFactor)),
                                String.valueOf(sellPrice)}
                                : new String[]{String.valueOf(Math.ceil((sellPrice + currentSecondFactor))),
                                String.valueOf(sellPrice)};
                    }
                    return result;
                } else if (currentSecondPricingType == 4) {
                    if (planType.equals("2")) {
                        if (addPrepaidLoan) {
                            basePrice = basePrice + prepaidLoanAmount;
                            return new String[]{String.valueOf(Math.ceil(currentSecondFactor * basePrice)),
                                    String.valueOf(basePrice)};
                        }
                        // Without the loan, types 4 and 5 return priceThree as the base entry,
                        // while the charge is computed from basePrice or priceTwo.
                        return new String[]{String.valueOf(Math.ceil(basePrice * currentSecondFactor)),
                                String.valueOf(priceThree)};
                    }
                    return multiplierEnabled && !customMultiplier.equals("0")
                            ? new String[]{String.valueOf(Math.ceil((Double.valueOf(sellPrice *
                            Double.parseDouble(customMultiplier)) * currentSecondFactor))),
                            String.valueOf(sellPrice)}
                            : new String[]{String.valueOf(Math.ceil(sellPrice * currentSecondFactor)),
                            String.valueOf(sellPrice)};
                } else if (currentSecondPricingType == 5) {
                    if (planType.equals("2")) {
                        if (addPrepaidLoan) {
                            priceTwo = priceTwo + prepaidLoanAmount;
                            return new String[]{String.valueOf(Math.ceil(currentSecondFactor * priceTwo)),
                                    String.valueOf(priceTwo)};
                        }
                        return new String[]{String.valueOf(Math.ceil(priceTwo * currentSecondFactor)),
                                String.valueOf(priceThree)};
                    }
                    return multiplierEnabled && !customMultiplier.equals("0")
                            ? new String[]{String.valueOf(Math.ceil((Double.valueOf(sellPrice *
                            Double.parseDouble(customMultiplier)) * currentSecondFactor))),
                            String.valueOf(sellPrice)}
                            : new String[]{String.valueOf(Math.ceil(sellPrice * currentSecondFactor)),
                            String.valueOf(sellPrice)};
                }
            }
            // This line is reached only when the active pricing type is outside 1 to 5. It then
            // sends the request and returns lastResult.
            result = sendRequest(operation, extraInfo, context);
        } catch (Exception e) {
            // An exception, such as an unparsable customMultiplier, is logged and the empty array
            // is returned. Every assignment of result happens only after its expression has been
            // evaluated.
            Log.v("exx2", e.getMessage());
        }
        return result;
    }

    /**
     * Returns a one-element array for the value shown to the user, using sellPrice and the type
     * and factors installed by calculateRecharge. Mode "0", and mode "1" with plan type "1",
     * divide sellPrice by the factor or subtract it. Mode "1" with plan type "2" computes a charge
     * from stored prices instead. productCode and database are the statics set by
     * calculateRecharge.
     */
    public static String[] computeDisplayValue(double sellPrice, String priceMode, String planType,
                                               String operation, String extraInfo, Context context,
                                               Double priceThree, Double priceTwo) {
        String[] result = new String[]{};
        try {
            if (priceMode.equals("0")) {
                // Types 1, 4 and 5 share one rule. Plan type "2" returns sellPrice as it is. Plan
                // type "1" divides by the factor and rounds up, so 300 / 1.5 gives "200.0". Any
                // other plan type returns the empty array.
                if (pricingType == 1 || pricingType == 4 || pricingType == 5) {
                    if (planType.equals("2")) {
                        return new String[]{String.valueOf(sellPrice)};
                    }
                    if (planType.equals("1")) {
                        // With special pricing on and type 1 or 5, codes "72" and "81" also divide
                        // by their stored price, without rounding: 240 with factor 1 and price 12
                        // gives "20.0". Other codes return the empty array.
                        if (specialPricingEnabled && pricingType != 4) {
                            if (productCode.equals("72")) {
                                String price = database.getServiceMinimumParam("SabaFoneSellPrice", "12");
                                return new String[]{String.valueOf(Double.parseDouble(String.valueOf(sellPrice / currentFactor)) /
                                        Double.parseDouble(price))};
                            }
                            if (productCode.equals("81")) {
                                String price = database.getServiceMinimumParam("MTNSellPriceOpenUnits", "1.195");
                                result = new String[]{String.valueOf(Double.parseDouble(String.valueOf(sellPrice / currentFactor)) /
                                        Double.parseDouble(price))};
                            }
                            return result;
                        }
                        result = new String[]{String.valueOf(Math.ceil(sellPrice / currentFactor))};
                    }
                    return result;
                } else if (pricingType == 2) {
                    // Type 2 returns the factor itself for any plan type other than "2".
                    return planType.equals("2") ? new String[]{String.valueOf(sellPrice)}
                            : new String[]{String.valueOf(currentFactor)};
                } else if (pricingType == 3) {
                    // Type 3 subtracts the factor: 215 with factor 15 gives "200.0".
                    return planType.equals("2")
                            ? new String[]{String.valueOf(sellPrice)}
                            : new String[]{String.valueOf(sellPrice - currentFactor)};
                }
            } else {
                if (!priceMode.equals("1")) {
                    return result;
                }
                // Plan type "1" uses the same rules with the second factor, but rounds down: 301 /
                // 1.5 = 200.67 gives "200.0".
                if (planType.equals("1")) {
                    if (currentSecondPricingType == 1 || currentSecondPricingType == 4 ||
                            currentSecondPricingType == 5) {
                        if (specialPricingEnabled && currentSecondPricingType != 4) {
                            if (productCode.equals("72")) {
                                String price = database.getServiceMinimumParam("SabaFoneSellPrice", "12");
                                return new String[]{String.valueOf(Double.parseDouble(String.valueOf(sellPrice / currentSecondFactor)) /
                                        Double.parseDouble(price))};
                            }
                            if (productCode.equals("81")) {
                                String price = database.getServiceMinimumParam("MTNSellPriceOpenUnits", "1.195");
                                result = new String[]{String.valueOf(Double.parseDouble(String.valueOf(sellPrice / currentSecondFactor)) /
                                        Double.parseDouble(price))};
                            }
                            return result;
                        }
                        return new String[]{String.valueOf(Math.floor(sellPrice / currentSecondFactor))};
                    } else if (currentSecondPricingType == 2) {
                        return new String[]{String.valueOf(Math.floor(currentSecondFactor))};
                    } else if (currentSecondPricingType == 3) {
                        return new String[]{String.valueOf(sellPrice - currentSecondFactor)};
                    }
                } else {
                    // Plan type "2" computes a charge from priceThree, the static basePrice or
                    // priceTwo, adding prepaidLoanAmount first when addPrepaidLoan is true. For
                    // example, priceThree 100 with a loan of 122 and factor 1.5 gives "333.0". Any
                    // other plan type returns the empty array.
                    if (!planType.equals("2")) {
                        return result;
                    }
                    if (currentSecondPricingType == 1) {
                        return addPrepaidLoan
                                ? new String[]{String.valueOf(Math.ceil(((priceThree + prepaidLoanAmount) *
                                currentSecondFactor)))}
                                : new String[]{String.valueOf(Math.ceil(priceThree * currentSecondFactor))};
                    } else if (currentSecondPricingType == 2) {
                        return new String[]{String.valueOf(Math.ceil(currentSecondFactor))};
                    } else if (currentSecondPricingType == 3) {
                        return addPrepaidLoan
                                ? new String[]{String.valueOf(Math.ceil((priceThree + prepaidLoanAmount +
                                currentSecondFactor)))}
                                : new String[]{String.valueOf(Math.ceil(priceThree + currentSecondFactor))};
                    } else if (currentSecondPricingType == 4) {
                        return addPrepaidLoan
                                ? new String[]{String.valueOf(Math.ceil(((basePrice + prepaidLoanAmount) *
                                currentSecondFactor)))}
                                : new String[]{String.valueOf(Math.ceil(basePrice * currentSecondFactor))};
                    } else if (currentSecondPricingType == 5) {
                        return addPrepaidLoan
                                ? new String[]{String.valueOf(Math.ceil(((priceTwo + prepaidLoanAmount) *
                                currentSecondFactor)))}
                                : new String[]{String.valueOf(Math.ceil(priceTwo * currentSecondFactor))};
                    }
                }
            }
            // This line is reached only when the active pricing type matches none of 1 to 5. It
            // sends the request and returns lastResult.
            result = sendRequest(operation, extraInfo, context);
        } catch (Exception e) {
            Log.v("ex1", e.getMessage());
        }
        return result;
    }

    /**
     * The SMS body is the stored OID, "#", then operationResult encrypted with
     * AppHelper.userCode, sent to the stored PHONENUM. The composer is pinned to the default SMS
     * app when one is set. Any failure shows a dialog and a toast.
     */
    public static void sendSmsReceipt(Context context, String operationResult) {
        try {
            // Both values come from App.keyValueStore. If get returns null, string concatenation
            // puts "null" into the body or the uri.
            String oid = App.keyValueStore.get("OID");
            String receiverUserName = App.keyValueStore.get("PHONENUM");

            String text = oid + "#" + Crypto.encrypt(operationResult, AppHelper.userCode);
            Uri uri = Uri.parse("smsto:" + receiverUserName);

            // This can return null, in which case Android resolves or offers a choice of app to
            // handle the ACTION_VIEW intent.
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // "sms_body" is the extra that SMS apps read as the prefilled message text.
            intent.putExtra("sms_body", text);

            if (defaultSmsPackage != null) {
                intent.setPackage(defaultSmsPackage);
            }

            context.startActivity(intent);

        } catch (Exception e) {
            AppHelper.showAccessDeniedDialog(context.getResources().getString(R.string.act_sendsmsfail),
                    context.getResources().getString(R.string.act_fail), context);
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * The theme id is stored as a string resource and parsed as an integer. A non-numeric value
     * throws, and sendRequest catches that, so the request is never started.
     */
    public static void showProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context, Integer.parseInt(context.getResources().
                getString(R.string.act_dialog_style)));
        progressDialog.setTitle(context.getResources().getString(R.string.act_sending_id));
        progressDialog.setMessage(context.getResources().getString(R.string.act_waiting_id));
        // The dialog cannot be dismissed with Back. It stays open until it is dismissed through
        // the progressDialog field.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
