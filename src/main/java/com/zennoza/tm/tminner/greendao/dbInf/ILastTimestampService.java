/*
 * Declares storage of per-user timestamps, keyed by a numeric type and, in some overloads, a
 * contact id.
 */
package com.zennoza.tm.tminner.greendao.dbInf;

import greendao.gen.LastTimestamp;

/**
 * Storage operations of LastTimestampService.
 */
public interface ILastTimestampService {

    void addOrUpdate(LastTimestamp lastTimestamp);

    /**
     * MTCoreData.addOrUpdateLastTime passes an int type here, widened to long.
     */
    void addOrUpdate(String userId, String contactId, long type, long timestamp);

    long getDataTimestamp(String userId, long type);

    long getDataTimestamp(String userId, String contactId, long type);

    boolean getDataTimestampExit(String userId, long type);

    /**
     * Takes the type as a boxed Integer, unlike the long of the other getters.
     */
    long getDataTimestampByType(String userId, Integer type);

    void deleteFetchPersonMsgTime();
}
