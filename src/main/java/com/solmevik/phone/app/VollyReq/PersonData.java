/*
 * Holds one person's contact details, ID details and images. Person_Name starts as an empty
 * string, while the other references start null.
 */
package com.solmevik.phone.app.VollyReq;

import java.util.List;

public class PersonData {
    public String Person_Name = "";
    public String Person_Phone;
    public String Person_Address;
    public int ID_Type;
    public String ID_Number;
    public String ID_IssuePlace;
    public String ID_ExpireDate;
    public List<ImageFileObj> Images;
}
