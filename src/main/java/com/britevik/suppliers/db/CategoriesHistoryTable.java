/*
 * Declares the categorieshistory table as six columns whose names are public constants for use in
 * queries.
 */
package com.britevik.suppliers.db;

import com.prirator.britevik.business.db.DBTable;

public class CategoriesHistoryTable extends DBTable {

    public static final String TABLE_NAME = "categorieshistory";

    //搜索标识
    public static final String SEARCH_FLAG = "searchFlag";

    public static final String IS_FAVORITES = "isFavorites";

    //来源
    public static final String SOURCE_SUBJECT = "sourceSubject";

    public static final String CATEGORIES_HISTORY = "categoriesHistory";

    public static final String CATEGORY = "category";

    //访问时间
    public static final String VISIT_TIME = "visitTime";

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] toColumns() {
        // Each entry is a column name followed by its SQLite type, such as "visitTime TEXT"; the
        // favorites flag and the visit time are stored as TEXT too.
        return new String[]{
                SEARCH_FLAG    + " TEXT",
                IS_FAVORITES + " TEXT",
                SOURCE_SUBJECT + " TEXT",
                CATEGORIES_HISTORY + " TEXT",
                CATEGORY  + " TEXT",
                VISIT_TIME  + " TEXT"
        };
    }


}
