package com.tm.support.mic.tmsupmicsdk.utils.message;

import commonutil.StringUtils2;

import greendao.gen.Account;

/**
 * Account 昵称取用 Helper — 处理昵称/用户名回退
 * 优先取 userNickName，回退到 userName。
 */
public class AccountNameHelper {

    /**
     * 从 Account 中提取展示用昵称
     * 优先级：userNickName > userName
     *
     * @param account 用户账户（可空）
     * @return 展示用昵称
     */
    public static String getDisplayName(Account account) {
        // A null account gives an empty name.
        if (account == null) {
            return "";
        }
        // Falls back to userName whenever the nickname is empty, returning userName as it is.
        return !StringUtils2.isNotEmpty(account.getUserNickName()) ?
                account.getUserName() : account.getUserNickName();
    }
}
