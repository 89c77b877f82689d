/*
 * Plain data holder for one contact, with receiver, company and messenger identifiers; every
 * field, including the friend flag, is a string.
 */
package com.britevik.suppliers.module.message;

public class MessageContact {

    public String receiverComId;

    public String localTime;

    public String contactId;

    public String userPic;

    public String type;

    public String receiverOperatorId;

    public String tmUserId;

    public String receiverName;

    public String receiverCountry;

    public String receiverComName;

    public String isTMFriend;

    public String receiverMail;

    public String domainUserId;
}
