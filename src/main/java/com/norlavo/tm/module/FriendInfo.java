/*
 * Carries one user record from a friend info response, merged into the company cache.
 */
package com.norlavo.tm.module;

public class FriendInfo {
    public String domainUserId;
    public String comName;
    public String comType;
    public String fullName;
    public String nickName;
    public String showFlag;
    public String comCountry;
    public String flagUrl;
    public String email;
    public boolean call;

}
