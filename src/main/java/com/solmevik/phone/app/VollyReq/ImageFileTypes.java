/*
 * Names image kinds. Index0 takes ordinal 0, so CustomerIDCardFront has ordinal 1.
 */
package com.solmevik.phone.app.VollyReq;

public enum ImageFileTypes {
    Index0,
    CustomerIDCardFront,
    CustomerIDCardBack,
    ContractDoc,
    CustomerOthers,
    UserPersonalSelfi,
    UserIDCardFront,
    UserIDCardBack
}
