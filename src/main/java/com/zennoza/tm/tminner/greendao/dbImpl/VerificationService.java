/*
 * Stores and looks up verification records in greenDAO, every query scoped by the owning userId.
 * addOrUpdate first finds an existing row through getVerification and fillWhere, keyed on userId
 * and srcUserId plus uuid when one is given. It merges the incoming fields into that row and
 * writes it back with insertOrReplace. The other reads either sort a user's rows by Timestamp,
 * newest first, or match rows whose Status is in the StatusCode.AGREE_OR_REFUSE codes.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.StatusCode;
import com.zennoza.tm.tminner.greendao.dbInf.IVerificationService;
import com.zennoza.tm.tminner.utility.AccountConverter;

import greendao.gen.DaoSession;
import greendao.gen.Verification;
import greendao.gen.VerificationDao;
import greendao.gen.VerificationDao.Properties;

import java.util.List;

import commonutil.StringUtils2;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 验证消息表操作类
 *
 */
public class VerificationService implements IVerificationService {
    /**
     * Set once by the constructor and used by every query and write below.
     */
    private VerificationDao dao = null;

    /**
     * A null session raises a checked Exception, so dao is never null once an instance exists.
     */
    public VerificationService(DaoSession session) throws Exception {
        super();
        if (null == session) {
            throw new Exception("can't open greendao with null session");
        }
        VerificationDao verificationDao = session.getVerificationDao();
        dao = verificationDao;
    }

    /**
     * Adds the Uuid condition only when StringUtils2.isNotEmpty(uuid) holds; otherwise both
     * remaining branches match on userId and srcUserId alone. For example, uuid "" with srcUserId
     * "u2" matches every row of that user from "u2".
     */
    private QueryBuilder<Verification> fillWhere(String userId, String srcUserId,
                                                 String uuid) {
        if (StringUtils2.isNotEmpty(uuid)) {
            return dao.queryBuilder().where(Properties.UserId.eq(userId),
                    Properties.SrcUserId.eq(srcUserId),
                    Properties.Uuid.eq(uuid));
        } else if (StringUtils2.isNotEmpty(srcUserId)) {
            return dao.queryBuilder().where(Properties.UserId.eq(userId),
                    Properties.SrcUserId.eq(srcUserId));
        } else {
            return dao.queryBuilder().where(Properties.UserId.eq(userId),
                    Properties.SrcUserId.eq(srcUserId));
        }
    }

    @Override
    public void addOrUpdate(String userId, Verification verification) {
        // getVerification ends in greenDAO's unique(), which returns null when nothing matches and
        // throws when more than one row matches.
        Verification oldVerification = this.getVerification(userId,
                verification.getSrcUserId(), verification.getUuid());
        if (oldVerification != null) {
            // The incoming record is passed first and the stored one second. After the copy, the
            // stored instance is the one written, so the write goes through the entity already
            // loaded from the table.
            AccountConverter.copyFields(verification,
                    oldVerification);
            verification = oldVerification;
        }
        dao.insertOrReplace(verification);
    }

    @Override
    public List<Verification> getAll(String userId) {
        // Newest first by Timestamp; an empty list when the user has no rows.
        List<Verification> list = dao.queryBuilder()
                .where(Properties.UserId.eq(userId))
                .orderDesc(Properties.Timestamp).build().list();
        return list;
    }

    @Override
    public Verification getNewVerification(String userId) {
        // Same query as getAll; element 0 is the newest, and null is returned when the user has no
        // rows.
        List<Verification> verificationEntitys = dao.queryBuilder()
                .where(Properties.UserId.eq(userId))
                .orderDesc(Properties.Timestamp).build().list();
        if (null != verificationEntitys && verificationEntitys.size() > 0) {
            return verificationEntitys.get(0);
        }
        return null;
    }

    @Override
    public Verification getVaildVerification(String userId, String srcUserId) {
        // limit(1) keeps unique() from throwing when several rows carry an agree-or-refuse status;
        // null when none match.
        Verification entity = dao
                .queryBuilder()
                .where(Properties.UserId.eq(userId),
                        Properties.SrcUserId.eq(srcUserId),
                        Properties.Status.in(StatusCode.AGREE_OR_REFUSE
                                .getCode())).limit(1).unique();
        return entity;
    }

    @Override
    public Verification getVaildVerificationByUuid(String userId, String uuid) {
        // Matches on userId and Uuid only, with no Status condition.
        Verification entity = dao
                .queryBuilder()
                .where(Properties.UserId.eq(userId),
                        Properties.Uuid.eq(uuid)).limit(1).unique();
        return entity;
    }

    public Verification getVerification(String userId, String srcUserId, String uuid) {
        QueryBuilder<Verification> builder = fillWhere(userId, srcUserId, uuid);
        return builder.unique();
    }

    /**
     * Same limit(1) guard, so the first match is returned instead of an exception when SvrMsgId
     * repeats.
     */
    public Verification getVerificationBySvrMsgId(String userId, String srcUserId, String svrMsgId) {
        return dao
                .queryBuilder()
                .where(Properties.UserId.eq(userId),
                        Properties.SrcUserId.eq(srcUserId),
                        Properties.SvrMsgId.eq(svrMsgId)).limit(1).unique();
    }

    /**
     * 获取验证消息的条数
     */
    public int unreadCount(String userId, long timestamp) {
        // Counts rows strictly newer than timestamp. For example, timestamp 1000 with rows at 1000
        // and 1001 gives 1.
        QueryBuilder<Verification> builder = dao.queryBuilder();
        builder.where(Properties.UserId.eq(userId), Properties.Timestamp.gt(timestamp));
        List<Verification> list = builder.build().list();
        return (list.size() > 0 ? list.size() : 0);
    }

    @Override
    public void updateStatus(String userId, String srcUserId, int status) {
        // Targets the same row getVaildVerification would return. The int status is stored as its
        // decimal string, so 2 becomes "2". Nothing is written when no row matches.
        Verification verificationEntity = dao
                .queryBuilder()
                .where(Properties.UserId.eq(userId),
                        Properties.SrcUserId.eq(srcUserId),
                        Properties.Status.in(StatusCode.AGREE_OR_REFUSE
                                .getCode())).limit(1).unique();
        if (null != verificationEntity) {
            verificationEntity.setStatus("" + status);
            dao.insertOrReplace(verificationEntity);
        }
    }
}
