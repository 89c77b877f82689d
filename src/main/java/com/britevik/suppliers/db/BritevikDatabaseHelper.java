/*
 * Keeps one shared helper for the britevik.db SQLite file and tells its base DBHelper which tables
 * the schema holds. initColumnList hands over ten table definitions, each naming a table and its
 * column declarations. onUpgrade brings an older file forward by creating, through the private
 * create methods, only the tables that an older version lacked. Each upgrade branch is picked by
 * an exact match on oldVersion and lists all of its own steps, so the branch for a lower version
 * repeats the steps of the higher ones.
 */
package com.britevik.suppliers.db;

import android.database.sqlite.SQLiteDatabase;

import app.App;
import com.prirator.britevik.business.db.DBHelper;
import com.prirator.britevik.business.db.DBTable;
import com.britevik.suppliers.widget_common.manager.DbVersionHelper;

import java.util.ArrayList;

/**
 * One shared helper for britevik.db. Its schema version comes from DbVersionHelper, and raising that
 * version is what makes onUpgrade run.
 */
public class BritevikDatabaseHelper extends DBHelper {

    private static final String DB_NAME = "britevik.db";

    private static BritevikDatabaseHelper instance = null;

    /**
     * Private so that getInstance is the only way to build one; it takes the application context
     * rather than any caller's, and the schema version comes from DbVersionHelper.
     */
    private BritevikDatabaseHelper() {
        super(App.getAppContext(), DB_NAME, null, DbVersionHelper.getSqliteDbVersionCode());
    }

    /**
     * Builds the helper on the first call and returns that same object on every later call.
     */
    public static BritevikDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new BritevikDatabaseHelper();
        }
        return instance;
    }

    @Override
    protected ArrayList<DBTable> initColumnList() {
        // Builds a new list on each call, one definition per table; onUpgrade creates seven of
        // these ten by hand, and no branch there creates the categories history, recent keywords
        // or message shortcut tables.
        ArrayList<DBTable> list = new ArrayList<>();
        list.add(new CategoriesHistoryTable());
        list.add(new RecentSearchKeywordsTable());
        list.add(new MessageShortCutTable());
        list.add(new ValidationTable());
        list.add(new ContactsTable());
        list.add(new VideoUpdateTable());
        list.add(new PhotoUploadRecordTable());
        list.add(new LoadPicTable());
        list.add(new MediaDownloadTable());
        list.add(new AiRespondTable());
        return list;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // newVersion is never read, and an oldVersion outside 1 to 6 matches no branch, so nothing
        // changes in that case.
        if(oldVersion == 1){
            createContactTables(db);
            createUploadTables(db);
            createDownloadTable(db);
            createRecentTable(db);
            createLegacyTable(db);
        } else if (2 == oldVersion) {
            // Versions 1 and 2 create the upload tables here and do not add qCloudUploadId, while
            // versions 3 to 6 add that column to the videoupdate table they already have.
            createUploadTables(db);
            createDownloadTable(db);
            createRecentTable(db);
            createLegacyTable(db);
        } else if (3 == oldVersion) {
            createDownloadTable(db);
            createRecentTable(db);
            createLegacyTable(db);
            alterTableByDefaultValue(db, "videoupdate", "qCloudUploadId", "''");
        } else if (4 == oldVersion) {
            createRecentTable(db);
            createLegacyTable(db);
            alterTableByDefaultValue(db, "videoupdate", "qCloudUploadId", "''");
        } else if (5 == oldVersion) {
            createLegacyTable(db);
            alterTableByDefaultValue(db, "videoupdate", "qCloudUploadId", "''");
        } else if (6 == oldVersion) {
            // qCloudUploadId is added to an existing videoupdate table; the default is passed as a quoted SQL literal.
            alterTableByDefaultValue(db, "videoupdate", "qCloudUploadId", "''");
        }
    }

    /**
     * 创建联系人相关表
     */
    private void createContactTables(SQLiteDatabase db) {
        ValidationTable validationTable = new ValidationTable();
        createTable(db, validationTable.tableName(),validationTable.toColumns());
        ContactsTable contactsTable = new ContactsTable();
        createTable(db, contactsTable.tableName(), contactsTable.toColumns());
    }

    /**
     * 创建上传视频/图片表
     */
    private void createUploadTables(SQLiteDatabase db) {
        VideoUpdateTable videoUpdateTable = new VideoUpdateTable();
        createTable(db, videoUpdateTable.tableName(), videoUpdateTable.toColumns());
        PhotoUploadRecordTable photoUploadRecordTable = new PhotoUploadRecordTable();
        createTable(db, photoUploadRecordTable.tableName(),photoUploadRecordTable.toColumns());
    }

    private void createDownloadTable(SQLiteDatabase db){
        LoadPicTable loadPicTable = new LoadPicTable();
        createTable(db, loadPicTable.tableName(), loadPicTable.toColumns());
    }

    private void createRecentTable(SQLiteDatabase db){
        MediaDownloadTable mediaDownloadTable = new MediaDownloadTable();
        createTable(db, mediaDownloadTable.tableName(), mediaDownloadTable.toColumns());
    }

    private void createLegacyTable(SQLiteDatabase db){
        AiRespondTable aiRespondTable = new AiRespondTable();
        createTable(db, aiRespondTable.tableName(), aiRespondTable.toColumns());
    }
}
