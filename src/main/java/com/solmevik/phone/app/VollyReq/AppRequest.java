/*
 * Carries the identity and token fields shared by app requests sent as JSON.
 */
package com.solmevik.phone.app.VollyReq;

public class AppRequest {
    public long UserOID;
    public String UserID;
    public String AppId;
    public String UserToken;
    public String OperationToken;
}
