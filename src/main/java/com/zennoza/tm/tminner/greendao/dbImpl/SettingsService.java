/*
 * Keeps one settings row per user. addOrUpdate stamps the user id on the incoming object and, when
 * a row already exists, writes the stored object after AccountConverter.copyFields so the same row
 * is overwritten.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.greendao.dbInf.ISettingService;
import com.zennoza.tm.tminner.utility.AccountConverter;

import greendao.gen.DaoSession;
import greendao.gen.Settings;
import greendao.gen.SettingsDao;

import java.util.List;

import commonutil.StringUtils2;

/**
 * The user's settings as the server last sent them, one row per user.
 */
public class SettingsService implements ISettingService {
    SettingsDao dao = null;

    public SettingsService(DaoSession session) {
        dao = session.getSettingsDao();
    }

    @Override
    public Settings getUserSetting(String userId) {
        List<Settings> list = dao.queryBuilder().where(SettingsDao.Properties.UserId.eq(userId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void addOrUpdate(String userId, Settings settings) {
        // Set before the lookup so an inserted row carries the user id it will later be found by.
        settings.setUserId(userId);
        Settings old = getUserSetting(userId);
        if (StringUtils2.isNotNull(old)) {
            AccountConverter.copyFields(settings, old);
            settings = old;
        }
        // With no stored row, the incoming settings are inserted with their own id.
        dao.insertOrReplace(settings);
    }
}
