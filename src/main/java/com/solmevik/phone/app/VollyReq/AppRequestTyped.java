/*
 * Adds one payload field of any type T to the shared request fields.
 */
package com.solmevik.phone.app.VollyReq;

public class AppRequestTyped<T> extends AppRequest {
    public T RequestData;
}
