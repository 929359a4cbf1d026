/*
 * Receives a success string or an error message from DoOperation.
 */
package com.solmevik.phone.app.VollyReq;

public interface getReqResult {
    /**
     * Gets the ResObject string for result codes 1 and 9.
     */
    void getValue(String strValue) ;
    /**
     * Gets ResMsg for other codes, or the VolleyError text on a transport failure.
     */
    void getErrorValue(String strValue) ;
}
