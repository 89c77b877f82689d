/*
 * Carries the logged-in user's company as public, serializable string fields and turns its coded
 * flag fields into booleans. Every predicate compares one field with a fixed code, so null or any
 * other value reads as false; setPicStatusAuditing is the only method that writes a field.
 */
package com.britevik.suppliers.widget_common.module.user;

import java.io.Serializable;

/**
 * 登录用户的公司信息
 */
public class CompanyInfo implements Serializable {

    public String companyId;
    public String companyIdEnc;
    public String operatorId;
    public String companyName;
    public String companyNameCn;
    public String companyNameEn;
    public String category;
    public String csLevel;  //会员等级
    public String logo;  //公司 Logo
    public String auditLogoUrl;  //审核中的 Logo
    public String auditType;
    public String picStatus;  //Logo 审核状态：1 审核中，2 审核未通过
    public String isBeforePremium;  //1：高级会员前
    public String companyState;  //1：已审核通过
    public String bookServiceFlag;  //1：展示预约服务
    public String snsFlag;  //1：展示 SNS
    public String qrCodeUrlForShowRoom;
    public String sensorsLogId;
    public String telephone;
    public String homepage;
    public String province;
    public String provinceCn;

    public boolean isPicStatusAuditing() {
        // Calling equals on the literal lets a null picStatus give false instead of throwing.
        return "1".equals(picStatus);
    }

    public boolean isPicStatusAuditFail() {
        return "2".equals(picStatus);
    }

    // 新 Logo 上传后进入审核中
    public void setPicStatusAuditing() {
        // Afterwards isPicStatusAuditing is true and isPicStatusAuditFail false.
        picStatus = "1";
    }

    public boolean isCompanyStateApproved() {
        return "1".equals(companyState);
    }

    public boolean isShowBookService() {
        return "1".equals(bookServiceFlag);
    }

    public boolean showSns() {
        return "1".equals(snsFlag);
    }
}
