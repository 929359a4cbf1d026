/*
 * Holds a sign-up reply: a numeric user id, a key string, an SMS number and a parent user's name
 * and number. Each field has a plain getter and there are no setters.
 */
package com.solmevik.phone.app.VollyReq;

public class SignUpResponse {
    public long UserOID;
    public String EncKey;
    public String SMSNumber;
    public String ParentUserName;
    public String ParentUserNumber;

    public String getEncKey() {
        return EncKey;
    }

    public String getParentUserName() {
        return ParentUserName;
    }

    public String getParentUserNumber() {
        return ParentUserNumber;
    }

    public String getSMSNumber() {
        return SMSNumber;
    }

    public long getUserOID() {
        return UserOID;
    }


}
