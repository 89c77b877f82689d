/*
 * Holds the cached company and contact fields for one domainUserId, with helpers that read the
 * coded type and show flags.
 */
package com.norlavo.tm.module;

public class CompanyInfoGet {

    /**
     * 主domainuserid
     */
    public String domainUserId;
    public String comId;
    /**
     * 0:供应商公司， 1：采购商公司
     */
    public String comType;
    public String comName;
    public String nickName;
    public String fullName;
    public String tips;
    // 0:不显影，1：显式
    public String showFlag;
    public String email;
    public String flagUrl;
    public String comCountry;
    public boolean call;

    public CompanyInfoGet() {

    }

    public boolean isSupplier() {
        return "0".equals(comType);
    }

    /**
     * Only "1" shows the company; null or any other value hides it.
     */
    public boolean showCompany() {
        return "1".equals(showFlag);
    }

    public boolean isShowCallEntrance() {
        return call;
    }
}
