package com.solmevik.phone.app.VollyReq;

/**
 * RequestData of "SynchSett": the encrypted package name, version, request kind and device serial.
 */
public class SynchSettingModel {
    public String Token1;
    public String Token2;
    public String Token3;
    public String Token4;

    public void setToken1(String token1) {
        this.Token1 = token1;
    }

    public void setToken2(String token2) {
        this.Token2 = token2;
    }

    public void setToken3(String token3) {
        this.Token3 = token3;
    }

    public void setToken4(String token4) {
        this.Token4 = token4;
    }
}
