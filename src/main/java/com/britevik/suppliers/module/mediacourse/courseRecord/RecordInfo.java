/*
 * Pairs a person's email and name with their list of play records.
 */
package com.britevik.suppliers.module.mediacourse.courseRecord;

import java.util.List;

public class RecordInfo {

    public String email;

    public String name;

    public List<HistoryPlayRecords> historyPlayRecords;

}
