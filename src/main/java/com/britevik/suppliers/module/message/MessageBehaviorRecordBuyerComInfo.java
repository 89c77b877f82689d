/*
 * Plain data holder for a buyer's company and contact details, all kept as strings, including the
 * contact flag and country image URL.
 */
package com.britevik.suppliers.module.message;

public class MessageBehaviorRecordBuyerComInfo {

    public String isContactPerson;

    public String homePage;

    public String fax;

    public String countryImageUrl;

    public String country;

    public String operatorId;

    public String companyId;

    public String email;

    public String zipCode;

    public String companyName;

    public String fullName;

    public String tel;

}
