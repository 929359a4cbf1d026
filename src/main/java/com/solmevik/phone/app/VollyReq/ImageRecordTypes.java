/*
 * Names record kinds. Index0 takes ordinal 0, so User has ordinal 1.
 */
package com.solmevik.phone.app.VollyReq;

public enum ImageRecordTypes {
    Index0,
    User,
    Transaction,
    NewUserReq
}
