/*
 * Plain data for a user's details and image strings. Only UserToken has a setter; the rest are set
 * through public fields. Images holds strings rather than ImageFileObj entries.
 */
package com.solmevik.phone.app.VollyReq;

public class UserModel {

    public String UserToken;
    public String USERNAME;
    public String Address;
    public int GovernoryOID;
    public String LanLinePhone;
    public String EmailAddress;
    public int Administration;
    public int IdCardType;
    public String IdCardNumber;
    public String IdCardIssueDate;
    public String IdCardIssuePlace;
    public String Job;
    public String CommercialName;
    public String[] Images;
    public String MobileNo;

    public void setUserToken(String userToken) {
        this.UserToken = userToken;
    }
}
