package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.android.pojo.sdkenum.AccountLastAction;
import com.zennoza.tm.tminner.greendao.dbInf.IAccountService;
import com.zennoza.tm.tminner.utility.AccountConverter;

import greendao.gen.Account;
import greendao.gen.AccountDao;
import greendao.gen.DaoSession;

import java.util.List;

import commonutil.StringUtils2;

/**
 * The accounts that have logged in on this device, one row per user id.
 */
public class AccountService implements IAccountService {
    AccountDao dao = null;

    public AccountService(DaoSession session) {
        dao = session.getAccountDao();
    }

    /**
     * Merges into the stored row of the same user id, or inserts; returns the stored row.
     */
    @Override
    public Account addOrUpdate(Account account) {
        Account old = getAccount(account.getUserId());
        if (StringUtils2.isNotNull(old)) {
            AccountConverter.copyFields(account, old);
            account = old;
        }
        dao.insertOrReplace(account);
        return account;
    }

    @Override
    public Account getAccount(String userId) {
        List<Account> list = dao.queryBuilder().where(AccountDao.Properties.UserId.eq(userId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The account logged in under this name on the given domain.
     */
    @Override
    public Account getAccountByName(String userName, String domain) {
        List<Account> list = dao.queryBuilder().where(AccountDao.Properties.UserName.eq(userName),
                AccountDao.Properties.Domain.eq(domain)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void updateHeadPandent(String userId, String pendantType) {
        Account account = getAccount(userId);
        if (account != null) {
            account.setPendantType(pendantType);
            dao.update(account);
        }
    }

    @Override
    public void updateSignature(String userId, String signature) {
        Account account = getAccount(userId);
        if (account != null) {
            account.setUserSignature(signature);
            dao.update(account);
        }
    }

    @Override
    public void updateLastAction(String userId, Long lastAction) {
        Account account = getAccount(userId);
        if (account != null) {
            account.setLastAction(lastAction);
            dao.update(account);
        }
    }

    /**
     * Marks every other account on the device as logged out, so only this user counts as the
     * last logged-in one.
     */
    @Override
    public void updaterOtherAccount(String userId) {
        List<Account> others = dao.queryBuilder().where(AccountDao.Properties.UserId.notEq(userId)).list();
        for (Account account : others) {
            account.setLastAction(AccountLastAction.ACTION_OUT.value());
        }
        dao.updateInTx(others);
    }

    @Override
    public Account getActivateAccount() {
        List<Account> list = dao.queryBuilder()
                .where(AccountDao.Properties.LastAction.eq(AccountLastAction.ACTION_NORMAL.value()))
                .orderDesc(AccountDao.Properties.LastLoginTime).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }
}
