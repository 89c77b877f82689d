package com.zennoza.tm.tminner.greendao.dbInf;

import greendao.gen.Account;

/**
 * Storage operations of AccountService.
 */
public interface IAccountService {

    Account addOrUpdate(Account account);

    Account getAccount(String userId);

    Account getAccountByName(String userName, String domain);

    void updateHeadPandent(String userId, String pendantType);

    void updateSignature(String userId, String signature);

    void updateLastAction(String userId, Long lastAction);

    void updaterOtherAccount(String userId);
}
