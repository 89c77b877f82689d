package com.zennoza.tm.tminner.greendao.dbInf;

import greendao.gen.Account;

/**
 * Storage operations of AccountService.
 */
public interface IAccountService {

    Account addOrUpdate(Account account);

    Account getAccount(String userId);

    /** The account still logged in on this device (last action normal), the latest login first. */
    Account getActivateAccount();

    Account getAccountByName(String userName, String domain);

    void updateHeadPandent(String userId, String pendantType);

    void updateSignature(String userId, String signature);

    void updateLastAction(String userId, Long lastAction);

    void updaterOtherAccount(String userId);
}
