package com.solmevik.phone.app.VollyReq;

import d2.u_2;

import org.json.JSONObject;

/**
 * For one post, RequestOperation can call onError and later onSuccess.
 */
public interface VollyCallBack {
    void onSuccess(JSONObject ObjData);
    void onError(u_2 error);
}
