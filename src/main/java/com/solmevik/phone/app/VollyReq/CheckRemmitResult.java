/*
 * Holds a commission amount, an integer currency code and whether images are required, readable
 * through public fields or through matching getters.
 */
package com.solmevik.phone.app.VollyReq;

public class CheckRemmitResult {
    public double Commission_Amount;
    public int Commission_Currency;
    public boolean IsImagesRequired;

    public double getCommission_Amount() {
        return Commission_Amount;
    }

    public int getCommission_Currency() {
        return Commission_Currency;
    }

    public boolean isImagesRequired() {
        return IsImagesRequired;
    }
}
