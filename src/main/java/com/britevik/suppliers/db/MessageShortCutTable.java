/*
 * Declares the messageShortCutTable table with three columns for a phrase's content, its selected
 * flag and its id.
 */
package com.britevik.suppliers.db;

import com.prirator.britevik.business.db.DBTable;

/**
 * 常用语
 */
public class MessageShortCutTable extends DBTable {
    public static final String TABLE_NAME = "messageShortCutTable";

    //常用语内容
    public static final String CONTENT = "messageShortCutContent";

    //该常用语是否被选中
    public static final String SELECTED = "messageShortCutSelected";

    //常用语ID
    public static final String ID = "messageShortCutID";

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] toColumns() {
        // All three are TEXT, so the selected flag and the id are stored and compared as strings.
        return new String[]{
                CONTENT  + " TEXT",
                SELECTED  + " TEXT",
                ID  + " TEXT"
        };
    }

}
