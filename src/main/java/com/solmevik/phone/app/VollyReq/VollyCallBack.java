package com.solmevik.phone.app.VollyReq;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * For one post, RequestOperation can call onError and later onSuccess.
 */
public interface VollyCallBack {
    void onSuccess(JSONObject ObjData);
    void onError(VolleyError error);
}
