/*
 * Declares reading and writing of a user's settings record, looked up by user id.
 */
package com.zennoza.tm.tminner.greendao.dbInf;

import greendao.gen.Settings;

/**
 * Storage operations of SettingsService.
 */
public interface ISettingService {

    Settings getUserSetting(String userId);

    void addOrUpdate(String userId, Settings settings);
}
