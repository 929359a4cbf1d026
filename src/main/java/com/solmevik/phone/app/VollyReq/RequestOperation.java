/*
 * Posts a JSON body to an operation path on one of two server addresses with Volley and reports
 * the reply through VollyCallBack. postDataUsingVolley checks connectivity, then on a background
 * executor builds a fresh queue over the TLS stack from checkssl and sends to the primary address
 * with a 90-second timeout. A NoConnectionError or TimeoutError triggers one more attempt through
 * makeRequest against the address from changeUrl, and makeRequest has no further fallback. Each
 * queue serves one request and is stopped once that request answers. The executor is shut down
 * after its first task.
 */
package com.solmevik.phone.app.VollyReq;

import android.content.Context;

import app.util.AppHelper;

import app.handlers.AppState;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.R;

import aavax.xml.stream.ScreenText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class RequestOperation {
    /**
     * Used to build each request queue, read string resources and show dialogs.
     */
    Context ctx ;

    public RequestOperation(Context context){
        ctx = context;
    }
    /**
     * A single-thread executor per instance. postDataUsingVolley shuts it down after one task, so
     * later execute calls on the same instance are rejected.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Base address read by the background task and replaced in the error listener before the
     * second attempt.
     */
    String url = "";

    /**
     * Toggles between the two addresses: the primary gives the secondary, and any other input
     * gives the primary. Callers pass the current primary, so the result is the secondary address.
     */
    private String changeUrl(String oldUrl) {
        String newUrl = "";
        if (oldUrl.equals(App.getAppUrlmyurlu1())) {
            newUrl = App.getAppUrlmyurlu2();
        } else {
            newUrl = App.getAppUrlmyurlu1();
        }
        return newUrl;
    }

    /**
     * Second-attempt path. It uses Volley's default stack (the null stack) and Volley's default
     * retry policy instead of the 90-second one. On error it calls onError and then shows the
     * access-denied dialog, and it never retries, so a post makes at most two attempts. The url
     * parameter shadows the field, so appending the path here leaves the field unchanged.
     */
    private void makeRequest(String url, String oprReq, JSONObject jsonObject, final VollyCallBack callBack) {

        url = url + "/Mob/" + oprReq;
        final RequestQueue requestQueue = Volley.newRequestQueue(ctx, (BaseHttpStack) null);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Each queue carries a single request, so it is stopped as soon as that request
                // answers, which ends its dispatcher threads.
                requestQueue.stop();
                callBack.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {

                    requestQueue.stop();
                    callBack.onError(error);
                    // Runs after onError, so the caller has already been told even if showing this
                    // dialog throws.
                    AppHelper.showAccessDeniedDialog(error.getMessage(), ctx.getResources().getString(R.string.act_fail), ctx);
                } catch (Exception ex) {
                }

            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * If TLS setup throws, the factory stays null and is still passed to HurlStack.
     */
    private HurlStack checkssl() {

        SSLSocketFactory sslSocketFactory = null;
        try {
            // Uses the platform's default trust managers to verify the server certificate
            final SSLContext sslContext = SSLContext.getInstance("TLS");
           
            sslContext.init(null, null, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // The first argument is a null URL rewriter, so request URLs are used unchanged.
        HurlStack stack = new HurlStack(null, sslSocketFactory);

        return stack;
    }

    /**
     * Entry point for every post. With no network it shows a dialog and dismisses progress, and
     * neither callback method runs. Otherwise the request is built on the executor thread, while
     * Volley still delivers the listener callbacks on the main thread.
     */
    public void postDataUsingVolley(final String OprReq, final JSONObject jsonObject, final VollyCallBack callBack) {
        try {

            // Reset on every call so each post starts on the primary address, even after an
            // earlier fallback changed the field.
            url = App.getAppUrlmyurlu1();
            //check if connected to network //
            if (AppHelper.isNetworkAvailable(ctx)) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // For OprReq "DoOp", the request goes to the base address followed by
                        // /Mob/DoOp.
                        final String newurl = url + "/Mob/" + OprReq;
                        // A new queue per request, started by newRequestQueue and using the TLS
                        // stack from checkssl.
                        final RequestQueue requestQueue = Volley.newRequestQueue(ctx, checkssl());
                        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(newurl, jsonObject, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                requestQueue.stop();
                                callBack.onSuccess(response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Progress is dismissed before any second attempt. onError runs
                                // only when no second attempt follows, so a caller never gets
                                // onError and later onSuccess for the same post.
                                requestQueue.stop();
                                AppState.dismissProgress();
                                if (!(error instanceof NoConnectionError || error instanceof TimeoutError))
                                    callBack.onError(error);
                                // Only NoConnectionError and TimeoutError lead to a second
                                // attempt. Other types only show a dialog labelled with the type
                                // name.
                                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                                    // Stores the fallback address in the field, then retries once
                                    // through makeRequest.
                                    url = changeUrl(App.getAppUrlmyurlu1());
                                    makeRequest(url, OprReq, jsonObject, callBack);
                                } else if (error instanceof AuthFailureError) {
                                    ScreenText.showMessage(ctx, R.string.act_fail, "AuthFailureError " + error.getMessage(), ctx);

                                } else if (error instanceof ServerError) {
                                    ScreenText.showMessage(ctx, R.string.act_fail, "ServerError " + error.getMessage(), ctx);
                                } else if (error instanceof ParseError) {
                                    ScreenText.showMessage(ctx, R.string.act_fail, "ParseError " + error.getMessage(), ctx);

                                } else {

                                    ScreenText.showMessage(ctx, R.string.act_fail, error.getMessage(), ctx);
                                }
                            }
                        });
                        // A 90,000 ms initial timeout per attempt, with Volley's default retry
                        // count and backoff. TimeoutError reaches the listener only after those
                        // retries are used up, and the fallback starts then.
                        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        jsonObjectRequest.setRetryPolicy(retryPolicy);
                        requestQueue.add(jsonObjectRequest);
                    }
                });
                // The task already submitted still runs; only new submissions are refused, and
                // such a refusal lands in the catch below.
                executor.shutdown();
            } else {
                AppHelper.showAccessDeniedDialog(ctx.getResources().getString(R.string.act_network_disconn_alert), ctx.getResources().getString(R.string.act_error), ctx);
                AppState.dismissProgress();
            }
        } catch (Exception e) {
            // Any exception in the try lands here, including a rejected execute on a reused
            // instance. The post then skips the primary address and goes straight to the alternate
            // one through makeRequest, without the network check.
            url = changeUrl(App.getAppUrlmyurlu1());
            makeRequest(url, OprReq, jsonObject, callBack);

        }
    }
}
