/*
 * Sends requests through RequestOperation and turns each JSON reply into calls on a result
 * interface, plus app-wide side effects. DoOper builds its own body from stored user data and two
 * encrypted tokens and posts it as DoOp. SenReqDate posts a prebuilt body under a given request
 * name. Both read ResCode and ResMsg: they cache Balance and Loan on codes 1 and 9, send the user
 * to login on 2, restart the app on 7 and report any other code as an error. SenDataWithJsonRes
 * passes the raw reply on without reading it. The constructor decides which method has its inputs:
 * DoOper needs the token constructor, and the other two need the body-and-name constructor.
 */
package com.solmevik.phone.app.VollyReq;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.util.AppHelper;

import app.handlers.AppState;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.web.Crypto;

import com.android.volley.VolleyError;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class DoOperation {
    /**
     * Request body for SenReqDate and SenDataWithJsonRes, set only by the first constructor
     * together with reqNAme.
     */
    private JSONObject jsonObject ;
    private String reqNAme ;
    /**
     * Passed to each new RequestOperation and used for toasts, the login redirect and the restart.
     */
    Context ctx ;
    /**
     * Plain tokens read only by DoOper, which encrypts them with AppHelper.userCode just before
     * sending; only the second constructor sets them.
     */
    private String userToken;
    private String operToken;

    public DoOperation(Context ctx, JSONObject jsonObject, String reqName){
        this.jsonObject = jsonObject ;
        reqNAme = reqName ;
        this.ctx = ctx ;
    }
    public DoOperation(String usertoken, String operatonToken, Context ctx){
        this.userToken = usertoken ;
        this.operToken = operatonToken ;
        this.ctx = ctx ;
    }
    /**
     * Any exception while building or posting is caught at the end and logged, and then neither
     * getValue nor getErrorValue runs. For example, a non-numeric AppHelper.userEmail makes
     * Long.parseLong throw before any request is sent.
     */
    public void DoOper ( final getReqResult getResult){
        try {

            Gson serializer = new Gson();
            AppRequestTyped<String> myRequest = new AppRequestTyped<>();
            myRequest.AppId = AppHelper.agentVersion ;
            myRequest.UserOID = Long.parseLong(AppHelper.userEmail);
            myRequest.UserToken = Crypto.encrypt(userToken,AppHelper.userCode) ;
            myRequest.OperationToken = Crypto.encrypt(operToken,AppHelper.userCode) ;
            // RequestData and UserID are never set, and Gson leaves null fields out by default, so
            // the body holds only UserOID, AppId and the two encrypted tokens. The Gson string is
            // parsed again because the Volley request takes a JSONObject.
            String DoOpRequest = serializer.toJson(myRequest);
            JSONObject jsonObject = new JSONObject(DoOpRequest);
            // A new RequestOperation is created per call because its executor is shut down after
            // one post.
            RequestOperation requestOperation = new RequestOperation(ctx) ;
            requestOperation.postDataUsingVolley("DoOp", jsonObject, new VollyCallBack() {
                // These fields belong to this anonymous callback, so each post gets its own copies
                // and calls never share them.
                String obResult ="";
                String state = "" ;
                String userBalance = "" ;
                String userLoan = "" ;
                int result = 0 ;
                @Override
                public void onSuccess(JSONObject ObjDate) {
                    // Progress is dismissed before the code is read, so it closes for every result
                    // code, unlike in SenReqDate.
                    AppState.dismissProgress();
                    try {
                        state = ObjDate.getString("ResMsg");
                        result = ObjDate.getInt("ResCode") ;
                        // Codes 1 and 9 take the same path. Balance goes into AppHelper.userToken
                        // and USERBALANC, Loan goes into AppHelper.apiKey and LentBal, and then
                        // ResObject goes to getValue. A missing ResObject throws after the
                        // balances are already stored, so getValue is skipped.
                        if (result == 1 || result == 9 ) {
                            userBalance = ObjDate.getString("Balance");
                            userLoan = ObjDate.getString("Loan");
                            AppHelper.userToken = userBalance ;
                            App.keyValueStore.put("USERBALANC", userBalance);
                            AppHelper.apiKey = userLoan ;
                            App.keyValueStore.put("LentBal", userLoan);
                            obResult = ObjDate.getString("ResObject");
                            getResult.getValue(obResult);
                        } else if (result == 2) {
                            // On codes 2 and 7 the caller gets neither getValue nor getErrorValue.
                            AppHelper.redirectToLogin(ctx);
                        }else if(result == 7 ){
                            // restart system//
                            AppHelper.restartApplication(ctx,true);
                        }
                        else
                        {
                            getResult.getErrorValue(state);
                            // A message like "E#105#Limit reached" splits into three parts and
                            // shows "(105) Limit reached". A ResMsg with no '#' is shown whole.
                            String[] split = state.split("#");
                            if (split.length > 2) {
                                Toast.makeText(ctx, "(" + split[1] + ") " + split[2], Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ctx, state, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e){
                        // This also catches exceptions thrown by the caller's getValue or
                        // getErrorValue, so they are logged here instead of reaching Volley's
                        // delivery.
                        Log.v("DoOpExp",e.getMessage()) ;
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Progress is closed on this path as well, so neither exit leaves it open.
                    AppState.dismissProgress();
                    getResult.getErrorValue(error.toString());
                }
            });

        } catch ( Exception ex ){
            Log.v("doOpexp", ex.getMessage());
        }
    }

    /**
     * Posts the body and name from the first constructor and handles ResCode like DoOper, with two
     * differences. Progress is dismissed only for error codes and on a transport error, so on
     * codes 1, 9, 2 and 7 it stays open. A ResMsg that splits into fewer than three parts on '#'
     * shows no toast.
     */
    public void SenReqDate(final getReqResult getResult){
        try {
            RequestOperation requestOperation = new RequestOperation(ctx) ;
            requestOperation.postDataUsingVolley(reqNAme, jsonObject, new VollyCallBack() {
                String obResult ="";
                String state = "" ;
                String userBalance = "" ;
                String userLoan = "" ;
                int result = 0 ;
                @Override
                public void onSuccess(JSONObject ObjDate) {
                    try {

                        // ResCode is read before ResMsg. A JSONException from either, or from
                        // Balance, Loan or ResObject, ends the handler with no further callback.
                        result = ObjDate.getInt("ResCode");
                        state = ObjDate.getString("ResMsg");

                        if (result == 1 || result == 9) {
                            userBalance = ObjDate.getString("Balance");
                            userLoan = ObjDate.getString("Loan");
                            AppHelper.userToken = userBalance ;
                            App.keyValueStore.put("USERBALANC", userBalance);
                            AppHelper.apiKey = userLoan ;
                            App.keyValueStore.put("LentBal", userLoan);
                            obResult = ObjDate.getString("ResObject");
                            getResult.getValue(obResult);
                        } else if (result == 2) {
                            AppHelper.redirectToLogin(ctx);
                        }else if(result == 7 ){
                            // restart system//
                            AppHelper.restartApplication(ctx,true);
                        }else
                        {
                            getResult.getErrorValue(state);
                            String[] split = state.split("#");
                            if (split.length > 2) {
                                Toast.makeText(ctx, "(" + split[1] + ") " + split[2], Toast.LENGTH_LONG).show();
                            }
                            AppState.dismissProgress();
                        }
                    } catch ( JSONException ex){
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    AppState.dismissProgress();
                    getResult.getErrorValue(error.toString());
                }
            });
        } catch (Exception e ){
        }
    }
    /**
     * Passes the whole reply to getObjValue without checking ResCode or caching balances, and
     * leaves progress open on success. On a transport error only progress is dismissed;
     * getJsonResult has no error method, so the caller hears nothing.
     */
    public void SenDataWithJsonRes( final getJsonResult getResult){
        try {
            RequestOperation requestOperation = new RequestOperation(ctx) ;
            requestOperation.postDataUsingVolley(reqNAme, jsonObject, new VollyCallBack() {
                @Override
                public void onSuccess(JSONObject ObjDate) {
                    try {
                        getResult.getObjValue(ObjDate);
                    } catch (Exception ex ){
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    AppState.dismissProgress();
                }
            });
        } catch (Exception e ){
        }
    }

}
