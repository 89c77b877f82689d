/*
 * Nine plain constants with no fields or methods; UNKNOWN is declared first, so its ordinal is 0.
 */
package com.zennoza.tm.tminner.android.processor;

/**
 * 用来标识处理网络请求时，业务所使用全局变量
 */
public enum MTBIZTYPE {

    UNKNOWN,
    SDK_INIT_COMPLETED,
    RESP_LOGIN,
    USERSETTTING_UPDATE,
    USER_INFO_UPDATA,
    RSP_LOGIN_FAIL,
    ALL_FRIEND_GROUPS,
    ALL_GROUP_DIVIDES,
    All_OFFICIAL_ACCOUNTS;
}
