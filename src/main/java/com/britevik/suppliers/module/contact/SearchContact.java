package com.britevik.suppliers.module.contact;

public class SearchContact {

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 用户头像URL
     */
    public String userPic;

    /**
     * 用户名
     */
    public String name;

    /**
     * 登陆邮箱
     */
    public String logUserName;

    /**
     * 所在城市
     */
    public String city;

    /**
     * 所在省份
     */
    public String province;

    /**
     * 公司名称
     */
    public String comName;

    /**
     * 联系电话
     */
    public String phone;

    /**
     * 性别；1：男；2：女；
     */
    public String sex;

    /**
     * 商贸通用户ID
     */
    public String tmUserId;

    /**
     * 0:普通用户 1:admin 2:manager 3:test用户 -1:临时用户
     */
    public String userLevel;
    /**
     * isSelf and isFriend are string flags, while isInContact is a boolean. Compare the string
     * flags with equals, not ==.
     */
    public String isSelf;

    public boolean isInContact;
    public String isFriend;
}
