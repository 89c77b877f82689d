package com.britevik.suppliers.widget_common.module.user;

import com.britevik.suppliers.widget_common.module.service.AdvancedService;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户信息
 */
public class UserContent implements Serializable {

    public UserInfo userInfo;  //用户信息
    public CompanyInfo companyInfo;  //公司信息
    public List<AdvancedService> advancedService;  //已开通的高级服务
    public LoginProtectedInfo loginProtectedInfo;  //登录保护信息
    public String serviceCode;
    public String lgSite;  //登录站点
    public String findChannelUrl;
    public String joinAdvancedSupplierUrl;  // link of the join-advanced-supplier page
    public String cpid;  //CpId 的 JSON
    public String bindMobileFlag;  //1：需要绑定手机
    public String tmFlag;  //1：开通 TM

    // 是否需要绑定手机
    public boolean needBindMobile() {
        return "1".equals(bindMobileFlag);
    }

    // 完善资料（绑定手机）后不再需要绑定
    public void bindFinish() {
        bindMobileFlag = "0";
    }

    // 是否开通 TM
    public boolean enableTM() {
        return "1".equals(tmFlag);
    }
}
