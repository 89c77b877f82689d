/*
 * One user row in a search result. sex and sexShow are separate strings, and status is a plain
 * boolean that defaults to false.
 */
package com.britevik.suppliers.module.contact;

public class SearchUser {
   public String userId;
   public String userHeadId;
   public String account;
   public String userLevel;
   public String name;
   public String companyName;
   public String phone;
   public String province;
   public String city;
   public String sexShow;

   public String domainUserId;
   //用户头像类型
   public int userHeadType;
   public String sex;
   public boolean status;
}
