/*
 * Carries tokens, image strings, transfer number and network, currency, user id, notes and a
 * details JSON string. Remmit_Network and UserOID are strings here. Only UserToken and Images have
 * accessors.
 */
package com.solmevik.phone.app.VollyReq;

public class RequestModel {
    public String UserToken;
    public String[] Images;
    public String OperationToken;
    public String Remmit_Network;
    public String Remmit_Number;

    public int Currency;
    public String UserOID;
    public String Notes;
    public String DetailsJSON;
    public String AppId;

    public String getUserToken() {
        return UserToken;
    }

    public String[] getImages() {
        return Images;
    }

    public void setUserToken(String userToken) {
        this.UserToken = userToken;
    }

    public void setImages(String[] images) {
        this.Images = images;
    }
}
