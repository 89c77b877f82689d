/*
 * Database record of recent search keywords for one search type, with its times stored as strings.
 */
package com.britevik.suppliers.module.db;

import com.prirator.britevik.business.db.DBData;

public class SearchRecord extends DBData {
    /* 时间 */
    public String time;
    public String visitTime;
    /* 搜索类型：0：关键字  1：询盘 2：管理通知 3：精准询盘 */
    public String searchType;
    /* 最近搜索关键词，如有多个，以~分隔 */
    public String recentKeywords;
}
