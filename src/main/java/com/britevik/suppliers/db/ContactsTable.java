/*
 * Declares the contacts table as thirteen columns, mixing TEXT and integer types, with each column
 * name kept as a public constant.
 */
package com.britevik.suppliers.db;

import com.prirator.britevik.business.db.DBTable;

/**
 * 通讯录表
 */
public class ContactsTable extends DBTable {

    public static final String TABLE_NAME = "contacts";

    /**
     * Declared in toColumns as a plain integer column, with no key or uniqueness constraint
     * attached.
     */
    public static final String ID = "_ID";
    // 关联具体用户ID
    public static final String USER_ID = "USER_ID";
    // 联系人ID
    public static final String CONTACT_ID = "CONTACT_ID";
    //联系人名称
    public static final String CONTACT_NAME = "CONTACT_NAME";
    // 联系人类型
    public static final String CONTACT_TYPE = "CONTACT_TYPE";
    public static final String HEAD = "HEAD";
    // 公司ID
    public static final String COM_ID = "COM_ID";
    // 公司名称
    public static final String COM_NAME = "COM_NAME";
    // 是否是TM好友
    public static final String IS_TM_CONTACT = "IS_TM_CONTACT";
    // TM好友ID
    public static final String TM_CONTACT_ID = "TM_CONTACT_ID";
    // 邮箱用户ID
    public static final String DOMAIN_USER_ID = "DOMAIN_USER_ID";
    // 邮箱
    public static final String MAIL = "MAIL";
    // 本地时间
    public static final String LOCAL_TIME = "LOCAL_TIME";

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] toColumns() {
        // Contact type, the TM contact flag and the local time are integer columns and the rest
        // are TEXT. SQLite has no boolean type, so the flag is held as a number, and readers must
        // use the cursor getter that matches each column's type.
        return new String[]{
                ID + " integer",
                USER_ID + " TEXT",
                CONTACT_ID + " TEXT",
                CONTACT_NAME + " TEXT",
                CONTACT_TYPE + " integer",
                HEAD + " TEXT",
                COM_ID + " TEXT",
                COM_NAME + " TEXT",
                IS_TM_CONTACT + " integer",
                TM_CONTACT_ID + " TEXT",
                DOMAIN_USER_ID + " TEXT",
                MAIL + " TEXT",
                LOCAL_TIME + " integer"
        };
    }
}
