/*
 * Groups a transfer's number, network id, sender and beneficiary PersonData, amount, integer
 * currency and purpose codes, and notes.
 */
package com.solmevik.phone.app.VollyReq;

public class RemmModel {
    public String Remmit_Number;
    public long Remmit_Network;
    public PersonData SenderData;
    public PersonData BenifitData;
    public double Remmit_Amount;
    public int Remmit_Currency;
    public int Remmit_Purpose;
    public String Notes;

}
