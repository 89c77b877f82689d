package com.britevik.suppliers.widget_common.module.user;

import java.io.Serializable;

/**
 * Flag fields are string codes; the methods below treat only exactly "1" as on, so null, "0" or
 * "true" read as false.
 */
public class UserInfo implements Serializable {

    public String fullName;  //用户名
    /**
     * 0 表示女士MS
     * 1 表示先生MR
     * 3 表示夫人MRS
     * 2 表示小姐MISS
     */
    public String gender;
    public String email;  //邮箱
    public String mobile;  //手机号
    public String areaCode;  //手机区号
    public String position;  //职位
    public String department;  //部门
    public String unreadMail;//未读邮件
    public String receiveMessageFlag; //是否接收消息推送
    public String manageGroupFlag; //是否分组管理权限
    public String unreadRFQ; //未读询盘
    public String unassignedMail; //没有分配到分组的邮件
    public String manageAllProdFlag;//是否产品管理权限
    /**
     * Read through showAdvanceServices(), which shares this field's name.
     */
    public String showAdvanceServices; //是否展示广告工具信息页
    public String backEmail;//后台系统User Number
    public String customerServiceLoginId;//客服人员SID
    public String customerServiceEmail;//客服邮箱
    public String safetyMobile; //安全手机
    public String bindFlag; //手机是否绑定
    public String uploadMediaFlag;  //是否启用视频管理
    public boolean isEmailConfirmed;  //邮箱是否认证
    public String dataFlowFlag;  //是否有客户行为数据权限

    /**
     * 用户角色
     */
    public String userRole ;
    /**
     * Unlike most flags here, this is a real boolean and defaults to false.
     */
    public boolean tradeSupplier ;  //是否美展  ture--美展  false--非美展

    // 是否已绑定手机
    public boolean hasBindMobile() {
        return "1".equals(bindFlag);
    }

    // 有无客户行为数据权限
    public boolean hasCompassFlowPermission() {
        return "1".equals(dataFlowFlag);
    }

    // 是否展示定制化工具
    public boolean showAdvanceServices() {
        return "1".equals(showAdvanceServices);
    }

    // 是否启用视频管理
    public boolean showVideoAndPhotoUpload() {
        return "1".equals(uploadMediaFlag);
    }
}
