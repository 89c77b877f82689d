/*
 * Holds the criteria of a contact search as plain string fields, all null until set.
 */
package com.britevik.suppliers.module.contact;

public class SearchDTO {
    public String userId;
    public String searchType;
    public String lanCode;
    public String domain;
    public String account;
    public String name;
    public String phone;
    public String sex;
    public String country;
    public String province;
    public String city;
    public String lang;
}
