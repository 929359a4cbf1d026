package com.solmevik.phone.app.VollyReq;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * For one post, RequestOperation calls onError only when no second attempt follows.
 */
public interface VollyCallBack {
    void onSuccess(JSONObject ObjData);
    void onError(VolleyError error);
}
