/*
 * Database record of category search history; every field, including time and visit time, is kept
 * as a string.
 */
package com.britevik.suppliers.module.db;

import com.prirator.britevik.business.db.DBData;

public class CategoryHistory extends DBData {
    /* 时间 */
    public String time;
    public String category;
    public String categoriesHistory;
    public String searchFlag;
    public String sourceSubject;
    public String isFavorites;
    public String visitTime;
}
