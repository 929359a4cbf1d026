/*
 * Holds a user profile as public fields with read-only getters. Codes such as GovernoryOID,
 * Administration, IdCardType, UserType and the plan ids are plain ints, and ID card dates are
 * strings. CommissionPlanOID has no getter and is read from the field.
 */
package com.solmevik.phone.app.VollyReq;

import java.util.List;

public class UserProfileModel {

    /**
     * AgentOID is a long, while the other id fields are ints.
     */
    public long AgentOID;
    public String USERNAME;
    public String Address;
    public int GovernoryOID;
    public String LanLinePhone;
    public int NotificationBalLimit;
    public String MobileNo;
    public String EmailAddress;
    public int Administration;
    public int IdCardType;
    public String IdCardNumber;
    public String IdCardIssueDate;
    public String IdCardIssuePlace;
    public String Job;
    public String CommercialName;
    public int UserType;
    public int GatewayPlanOID;
    public int CommissionPlanOID;

    public double PostPaidCommision;
    public int PricePlanID;
    /**
     * Starts as an empty string, so getFS_AccountNumber returns an empty string instead of null
     * unless a value is written over it.
     */
    public String FS_AccountNumber = "";

    /**
     * Read through isPassword_expired.
     */
    public boolean password_expired ;
    public List<ImageFileObj> Images;

    public String getAddress() {
        return Address;
    }

    public int getAdministration() {
        return Administration;
    }

    public long getAgentOID() {
        return AgentOID;
    }

    public String getCommercialName() {
        return CommercialName;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public String getFS_AccountNumber() {
        return FS_AccountNumber;
    }

    public int getGatewayPlanOID() {
        return GatewayPlanOID;
    }

    public int getGovernoryOID() {
        return GovernoryOID;
    }

    public String getIdCardIssueDate() {
        return IdCardIssueDate;
    }

    public String getIdCardIssuePlace() {
        return IdCardIssuePlace;
    }

    public String getIdCardNumber() {
        return IdCardNumber;
    }

    public int getIdCardType() {
        return IdCardType;
    }

    /**
     * Returns the list itself rather than a copy, so changes made by the caller affect this
     * object.
     */
    public List<ImageFileObj> getImages() {
        return Images;
    }

    public String getJob() {
        return Job;
    }

    public String getLanLinePhone() {
        return LanLinePhone;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public int getNotificationBalLimit() {
        return NotificationBalLimit;
    }

    public double getPostPaidCommision() {
        return PostPaidCommision;
    }

    public int getPricePlanID() {
        return PricePlanID;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public int getUserType() {
        return UserType;
    }

    public boolean isPassword_expired() {
        return password_expired;
    }


}
