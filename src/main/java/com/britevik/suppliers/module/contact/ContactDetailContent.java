package com.britevik.suppliers.module.contact;

import com.britevik.suppliers.module.message.MessageBehaviorRecord;

/**
 * Every code here arrives as a string, including accountType, auditType and isFriend. Compare with
 * "2", not 2. Numeric parsing and null checks are left to callers.
 */
public class ContactDetailContent {

    public String domainUserId;
    /**用户名称*/
    public String name;
    /**用户头像URL*/
    public String userPic;
    /**公司名称*/
    public String comName;

    /**属性类型,0:Free供应商,1:普通会员,2:试用会员,3:付费会员,4:买家会员,5:临时境外采购会员,6:网上展厅,7:商贸通 */
    public String accountType;
    /**新属性类型如果newAccountType == 2 表示暂时关闭专属子账号功能*/
    public String newAccountType;
    /**地址*/
    public String address;
    /**
     * 0:未审核 1:审核通过 2：审核不通过 3：暂时被限制发送站内邮件 5：证明文件不完整
     * */
    public String auditType;
    /**国家*/
    public String countryImgUrl;
    /**国家名称*/
    public String countryName;
    public String csLevel;
    /**部门*/
    public String department;
    /**邮箱*/
    public String email;
    /**传真*/
    public String fax;
    /**主页*/
    public String homepage;
    /**是否好友*/
    public String isFriend;
    /**是否GOLD*/
    public String isGold;
    /**最后登录地区*/
    public String latestLoginArea;
    /**最后登录时间*/
    public String latestLoginTime;
    /**登录地区*/
    public String loginArea;
    /**登录时间*/
    public String loginDate;
    /**职位*/
    public String position;
    /**注册时间*/
    public String registDate;

    public String showFlag;
    /**台商ID*/
    public String tmUserId;
    /**行为记录*/
    public MessageBehaviorRecord buyerBehaviour;

    /**联系电话*/
    public String telephone;




}
