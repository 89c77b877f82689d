/*
 * Database record of how many verifications a user has completed.
 */
package com.britevik.suppliers.module.db;

import com.prirator.britevik.business.db.DBData;

public class Validation extends DBData {
    /*
     * 用户Id
     * */
    public String userid;
    /*
     * 完成的认证数量，全部为3，如果key相关字段为空，视为未完成认证
     * */
    public String count;
}
