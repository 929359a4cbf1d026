/*
 * Receives the whole JSON reply from SenDataWithJsonRes.
 */
package com.solmevik.phone.app.VollyReq;

import org.json.JSONObject;

public interface getJsonResult {
    void getObjValue(JSONObject objValue) ;
}
