/*
 * Declares the recentSearchKeywords table with three TEXT columns for a keyword, its visit time
 * and a search type.
 */
package com.britevik.suppliers.db;

import com.prirator.britevik.business.db.DBTable;

public class RecentSearchKeywordsTable extends DBTable {

    public static final String TABLE_NAME = "recentSearchKeywords";

    public static final String KEYWORDS = "recentKeywords";

    public static final String VISIT_TIME = "visitTime";

    public static final String SEARCH_TYPE = "searchType";

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] toColumns() {
        // The trailing comma is legal in a Java array initializer and adds no element, so three
        // columns result.
        return new String[]{
                KEYWORDS + " TEXT",
                VISIT_TIME + " TEXT",
                SEARCH_TYPE + " TEXT",
        };
    }
}
