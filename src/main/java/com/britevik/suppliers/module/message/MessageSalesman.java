/*
 * Holds an operator id, user name, allocation flag and avatar URL, with hasFollowed defaulting to
 * false.
 */
package com.britevik.suppliers.module.message;

public class MessageSalesman {
    public String operatorId;
    public String userName;
    public String isAllocationed;
    public String avatarUrl;
    public Boolean hasFollowed = false;//是否已经是following

}
