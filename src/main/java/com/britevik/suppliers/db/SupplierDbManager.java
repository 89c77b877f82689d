/*
 * Wraps the app's local database tables behind one shared instance built on DBDataHelper's select,
 * insert, update and delete. Methods cover recent searches, category history, message shortcuts,
 * cached AI replies, picture and photo uploads, video uploads and media downloads, and many are
 * scoped to the logged-in user's key from LoginUserInfoManager. The data methods run on the
 * caller's thread. runAsync moves a Callable onto one background thread and posts its result back
 * to the main thread. Upload rows move through numeric status, viewStatus and statusFlag columns:
 * the update and mark methods write them, and the has and get methods read them back.
 */
package com.britevik.suppliers.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prirator.britevik.business.db.DBData;
import com.prirator.britevik.business.db.DBDataHelper;
import com.prirator.britevik.business.db.DBHelper;
import com.britevik.suppliers.business.upload.UploadTaskInfo;
import com.britevik.suppliers.module.db.AiMakeRecord;
import com.britevik.suppliers.module.db.CategoryHistory;
import com.britevik.suppliers.module.db.LoadPic;
import com.britevik.suppliers.module.db.MediaDownload;
import com.britevik.suppliers.module.db.MediaDownloadBase;
import com.britevik.suppliers.module.db.MessageShortCut;
import com.britevik.suppliers.module.db.PhotoUploadRecord;
import com.britevik.suppliers.module.db.SearchRecord;
import com.britevik.suppliers.module.db.VideoUploadRecord;
import com.britevik.suppliers.module.photo.PhotoItem;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@NBSInstrumented
public class SupplierDbManager extends DBDataHelper {
    /**
     * A single worker thread means runAsync tasks run one at a time in submission order, so two of
     * them never overlap. Calls made on other threads directly through the instance are not queued
     * here.
     */
    private static final ExecutorService dbExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // The name labels the thread in stack dumps, and the priority is set one step below
            // normal.
            Thread thread = new Thread(r, "supplier-db");
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    });

    /**
     * Bound to the main looper, so every runAsync callback fires on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static fields initialize top to bottom, so dbHelper must stay above instance. If the two
     * were swapped, the constructor would receive null.
     */
    private static BritevikDatabaseHelper dbHelper = BritevikDatabaseHelper.getInstance();
    private static SupplierDbManager instance = new SupplierDbManager(dbHelper);

    /**
     * Receives the task's return value on the main thread. The value is null when the task
     * returned null or threw.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    private SupplierDbManager(DBHelper helper) {
        super(helper);
    }

    /**
     * Raw types let one helper deliver any result type; the generic types are checked in
     * runAsync's signature instead.
     */
    private static void deliverResult(ResultCallback callback, Object result) {
        callback.onResult(result);
    }

    /**
     * Runs on the database thread. An exception is printed and swallowed, so the callback still
     * fires with null. With a null callback the task still runs, but nothing is posted.
     */
    private static void runAndDeliver(Callable task, ResultCallback callback) {
        Object answer = null;
        try {
            answer = task.call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (callback == null) {
            return;
        }

        // answer is reassigned inside the try, so the lambda needs a final copy.
        final Object finalAnswer = answer;
        mainHandler.post(() -> deliverResult(callback, finalAnswer));
    }

    /**
     * Returns at once; the task runs later on the supplier-db thread, and the callback runs after
     * it on the main thread.
     */
    public static <T> void runAsync(Callable<T> task, ResultCallback<T> callback) {
        dbExecutor.execute(() -> runAndDeliver(task, callback));
    }

    public static SupplierDbManager getInstance() {
        return instance;
    }

    /**
     * Only non-empty texts are written, so passing an empty value keeps the stored one. inquiryId
     * is escaped and quoted into the where clause rather than bound.
     */
    private Long updateAiRespond(String inquiryId, String airespond, String airespondTrans) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(airespond)) {
            values.put("aiRespond", airespond);
        }
        if (!TextUtils.isEmpty(airespondTrans)) {
            values.put("aiRespondTrans", airespondTrans);
        }
        return update("ai_respond", values, "inquiryId = " + DatabaseUtils.sqlEscapeString(inquiryId));
    }

    //增加类目历史记录
    public void saveCategoryHistory(String categoriesHistory, String category) {
        // String.valueOf turns a null category into the text "null", so a null looks up and stores
        // that literal.
        ArrayList<DBData> category_histories = select("categorieshistory", "category = ?", new String[]{String.valueOf(category)}, null, CategoryHistory.class);
        // When no row has this category, one is inserted with fixed rfq and favorites flags and
        // the current time as visitTime.
        if (category_histories == null || category_histories.size() == 0) {
            CategoryHistory history = new CategoryHistory();
            history.searchFlag = "rfq";
            history.isFavorites = "true";
            history.sourceSubject = "rfq";
            history.categoriesHistory = categoriesHistory;
            history.category = category;
            history.visitTime = String.valueOf(System.currentTimeMillis());
            insert("categorieshistory", history);
        } else {
            // Each matching row only gets a new visitTime. categoriesHistory is not rewritten for
            // an existing category, and no rows are pruned here.
            for (int i = 0; i < category_histories.size(); i++) {
                CategoryHistory history = (CategoryHistory) category_histories.get(i);
                history.visitTime = String.valueOf(System.currentTimeMillis());
                update("categorieshistory", history);
            }
        }
    }

    public long insertMessageShortCut(String targetTable, MessageShortCut shortcut) {
        // The timestamp makes the new shortcut sort first in getMessageShortCuts, which orders by
        // time descending.
        shortcut.time = String.valueOf(System.currentTimeMillis());
        long id = insert(targetTable, shortcut);
        return id;
    }

    //如果已有相同的最近搜索记录，先删除再插入
    public void saveRecentSearch(String keywords, String searchType) {

        SearchRecord searchRecord = new SearchRecord();
        // The match is on keywords only, so the same keyword saved under another searchType is
        // deleted too. One fresh row is then inserted with a new visitTime, which moves the
        // keyword to the top.
        ArrayList<DBData> records = select("recentSearchKeywords", "recentKeywords = ?", new String[]{String.valueOf(keywords)}, null, SearchRecord.class);
        if (records == null || records.size() == 0) {

        } else {
            delete("recentSearchKeywords", "recentKeywords = ?", new String[]{String.valueOf(keywords)});
        }

        searchRecord.recentKeywords = keywords;
        searchRecord.visitTime = String.valueOf(System.currentTimeMillis());
        searchRecord.searchType = searchType;
        insert("recentSearchKeywords", searchRecord);
    }

    public long insertVideoUpload(VideoUploadRecord record) {
        return insert("videoupdate", record);
    }

    public boolean hasUploadSuccessPhotos() {
        // Counts uploadStatus 2 rows whose viewStatus is not yet 2. markPhotosViewed sets
        // viewStatus 2 on those rows, so this returns false until updatePhotoUploadStatus resets a
        // row to viewStatus 1.
        String where = "userId = ? and uploadStatus = ? and viewStatus <> ?";
        String[] args = new String[]{LoginUserInfoManager.getInstance().getUserKey(), "2", "2"};
        ArrayList<DBData> records = select("photo_upload_record", where, args, "", PhotoUploadRecord.class);
        return records != null && records.size() > 0;
    }

    public boolean hasUploadFailedPhotos() {
        String where = "userId = ? and uploadStatus = ? and viewStatus <> ?";
        // The same check for uploadStatus 3 rows, which markFailedPhotosViewed clears.
        String[] args = new String[]{LoginUserInfoManager.getInstance().getUserKey(), "3", "2"};
        ArrayList<DBData> records = select("photo_upload_record", where, args, "", PhotoUploadRecord.class);
        return records != null && records.size() > 0;
    }

    //只保存最新的5条最近搜索记录
    public ArrayList<SearchRecord> getRecentSearches(String searchType) {
        // Rows come newest first, so every row from index 5 onward is deleted from the table. For
        // example, with 7 rows, indices 5 and 6 are deleted and 5 rows remain.
        ArrayList<DBData> list = select("recentSearchKeywords", "searchType = ?", new String[]{searchType}, "visitTime DESC", SearchRecord.class);
        ArrayList<DBData> delelist = new ArrayList<>();
        if (list.size() > 5) {
            for (int i = 5; i < list.size(); i++) {
                delete("recentSearchKeywords", list.get(i));
                delelist.add(list.get(i));
            }
        }
        // The deleted rows are then dropped from the in-memory list; remove(Object) finds each one
        // by equals.
        while (delelist.size() > 0) {
            list.remove(delelist.get(0));
            delelist.remove(delelist.get(0));
        }
        ArrayList<SearchRecord> records = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            records.add((SearchRecord) list.get(i));
        }
        return records;
    }

    //获取快捷短语
    public ArrayList<MessageShortCut> getMessageShortCuts(String selection, String[] selectionArgs) {
        // selection and selectionArgs are passed straight through. The result is never null and is
        // empty when nothing matches.
        ArrayList<DBData> list = select("messageShortCutTable", selection, selectionArgs, "time desc", MessageShortCut.class);
        ArrayList<MessageShortCut> shortcuts = new ArrayList<>();
        if (list == null || list.size() == 0) {

        } else {
            for (int i = 0; i < list.size(); i++) {
                shortcuts.add((MessageShortCut) list.get(i));
            }
        }
        return shortcuts;
    }

    public long updateVideoFinish(Long id, int finish, String code, String message) {
        ContentValues values = new ContentValues();
        values.put("finish", finish);
        values.put("code", code);
        values.put("message", message);
        // Codes "0" and "5" end the row at status 3 with progress 100; any other code, such as
        // "1", sets status 2 with progress 99. statusFlag goes back to 0 in both cases. code must
        // not be null, since equals is called on it.
        if (code.equals("0") || code.equals("5")) {
            values.put("status", 3);
            values.put("progress", 100);
        } else {
            values.put("status", 2);
            values.put("progress", 99);
        }
        values.put("statusFlag", 0);
        // The Long id is concatenated unquoted into the where clause.
        return update("videoupdate", values, "id = " + id);
    }

    public long updateVideoUploaded(Long id) {
        ContentValues values = new ContentValues();
        // Marks the file as sent (upload 1, status 1) but caps progress at 99; only
        // updateVideoFinish moves it to 100.
        values.put("progress", 99);

        values.put("upload", 1);
        values.put("status", 1);

        values.put("statusFlag", 0);
        return update("videoupdate", values, "id = " + id);
    }

    /**
     * Same as updateVideoUploaded, but also stores the given key.
     */
    public long updateVideoUploadedWithKey(Long id, String key) {
        ContentValues values = new ContentValues();
        values.put("progress", 99);
        values.put("key", key);

        values.put("upload", 1);
        values.put("status", 1);

        values.put("statusFlag", 0);
        return update("videoupdate", values, "id = " + id);
    }

    public void markPhotosViewed() {
        ContentValues values = new ContentValues();
        values.put("viewStatus", "2");
        // The user key is escaped into the clause, and the update reaches only this user's
        // uploadStatus 2 rows.
        String where = "userId = " + DatabaseUtils.sqlEscapeString(LoginUserInfoManager.getInstance().getUserKey())
                + " and uploadStatus = 2";
        update("photo_upload_record", values, where);
    }

    public Long updateLoadPicStatus(String id, String uploadStatus, String picId, String errorCode, String errorMessage) {
        // An empty or null id returns 0 and touches no row.
        if (TextUtils.isEmpty(id)) {
            return 0l;
        }
        ContentValues values = new ContentValues();
        values.put("uploadStatus", uploadStatus);
        // photoId is written only for status "2" with a non-empty picId. The error fields are
        // written only for status "3", and each only when non-empty.
        if ("2".equalsIgnoreCase(uploadStatus) && !TextUtils.isEmpty(picId)) {
            values.put("photoId", picId);
        }
        if ("3".equalsIgnoreCase(uploadStatus)) {
            if (!TextUtils.isEmpty(errorCode)) {
                values.put("errorCode", errorCode);
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                values.put("errorMessage", errorMessage);
            }
        }
        return update("load_pic", values, "id = " + DatabaseUtils.sqlEscapeString(id));
    }

    public void updateMessageShortCutContent(String shortCutId, String newContent) {
        // Delegates with the shortcut table and its id column.
        updateShortCutContent("messageShortCutTable", "messageShortCutID", shortCutId, newContent);
    }

    //修改短语
    public void updateShortCutContent(String targetDatabase, String db_key, String shortCutId, String newContent) {
        // db_key is concatenated as a column name, so it must name a real column. Only the first
        // matching row changes, and its refreshed time sorts it first.
        ArrayList<DBData> list = select(targetDatabase, db_key + " = ?", new String[]{shortCutId}, null, MessageShortCut.class);
        if (list == null || list.size() == 0) {
        } else {
            MessageShortCut newsc = (MessageShortCut) list.get(0);
            newsc.messageShortCutContent = newContent;
            newsc.time = String.valueOf(System.currentTimeMillis());
            update(targetDatabase, newsc);
        }
    }

    //是否优先显示
    public void updateShortCutSelected(String targetDatabase, String db_key, String shortCutId, String selected) {
        // Same lookup as updateShortCutContent, but the time is left alone, so the shortcut's
        // order does not change.
        ArrayList<DBData> list = select(targetDatabase, db_key + " = ?", new String[]{shortCutId}, null, MessageShortCut.class);
        if (list == null || list.size() == 0) {
        } else {
            MessageShortCut newsc = (MessageShortCut) list.get(0);
            newsc.messageShortCutSelected = selected;
            update(targetDatabase, newsc);
        }
    }

    public Long updatePhotoUploadStatus(UploadTaskInfo uploadInfo) {
        ContentValues values = new ContentValues();
        values.put("uploadStatus", uploadInfo.getStatus());

        // Status 0 restamps time, so a re-queued photo sorts by its new time in
        // getPendingPhotoUploads and getPhotoUploadRecords.
        if ("0".equals(Integer.toString(uploadInfo.getStatus()))) {
            values.put("time", DensityUtil.getCurrentTime());
        }

        // Status 2 also stores the task's error code and message.
        if ("2".equals(Integer.toString(uploadInfo.getStatus()))) {
            values.put("errorCode", uploadInfo.getErrorCode());
            values.put("errorMessage", uploadInfo.getErrorMessage());
        }
        // viewStatus goes back to 1 on every status change, so the row counts again in
        // hasUploadSuccessPhotos or hasUploadFailedPhotos.
        values.put("viewStatus", "1");

        return update("photo_upload_record", values, "id = " + Long.toString(uploadInfo.getId()));
    }

    /**
     * Counterpart of markPhotosViewed for the user's uploadStatus 3 rows.
     */
    public void markFailedPhotosViewed() {
        ContentValues values = new ContentValues();
        values.put("viewStatus", "2");
        String where = "userId = " + DatabaseUtils.sqlEscapeString(LoginUserInfoManager.getInstance().getUserKey())
                + " and uploadStatus = 3";
        update("photo_upload_record", values, where);
    }

    public long markVideoError(Long id, String message) {
        ContentValues values = new ContentValues();
        // Resets progress to 0, stores the message, sets status 2 and clears statusFlag.
        values.put("progress", 0);
        values.put("message", message);
        values.put("status", 2);
        values.put("statusFlag", 0);
        return update("videoupdate", values, "id = " + id);
    }

    public long markVideoUploading(Long id) {
        ContentValues values = new ContentValues();
        // Only status changes here; progress and flags keep their values.
        values.put("status", 1);
        return update("videoupdate", values, "id = " + id);
    }

    public long markVideoFlagged(Long id) {
        ContentValues values = new ContentValues();
        // Sets the flag and a fresh time together.
        values.put("statusFlag", 1);
        values.put("time", DensityUtil.getCurrentTime());
        return update("videoupdate", values, "id = " + id);
    }

    public long updateVideoProgress(Long id, int progress) {
        ContentValues values = new ContentValues();
        // Every progress report also forces status back to 1.
        values.put("progress", progress);
        values.put("status", 1);
        return update("videoupdate", values, "id = " + id);

    }

    public long updateVideoQCloudId(Long id, String qcloudId) {
        ContentValues values = new ContentValues();
        values.put("qCloudUploadId", qcloudId);
        return update("videoupdate", values, "id = " + id);
    }

    public void insertLoadPics(List<LoadPic> loadPicList) {
        // Each item is a separate insert, in list order.
        for (LoadPic loadPic : loadPicList) {
            insert("load_pic", loadPic);
        }
    }

    public void insertPhotoUploads(List<PhotoItem> photoItemList) {
        for (PhotoItem photoItem : photoItemList) {
            // Each PhotoItem is converted to a PhotoUploadRecord and inserted on its own.
            insert("photo_upload_record", new PhotoUploadRecord(photoItem));
        }
    }

    public void markSuccessVideosFlagged() {
        ContentValues values = new ContentValues();
        // Sets statusFlag 1 on the user's status 2 rows, the same rows hasVideoUploadSuccess
        // counts while their statusFlag is 0.
        values.put("statusFlag", 1);
        String where = "userId = " + DatabaseUtils.sqlEscapeString(LoginUserInfoManager.getInstance().getUserKey())
                + " and status = '2'";
        update("videoupdate", values, where);
    }

    public void deleteLocalVideoUploads() {
        // Removes the user's rows with status below 3 and uploadWay 1. Rows at status 3 and above,
        // and rows with any other uploadWay, stay.
        String where = " userId = ? and status < 3 and uploadWay = 1 ";
        delete("videoupdate", where, new String[]{LoginUserInfoManager.getInstance().getUserKey()});
    }

    /**
     * The current user's downloaded copy of a course medium (vid is the cloud media id), or null.
     */
    public MediaDownloadBase queryMediaDownload(String vid) {
        ArrayList<DBData> list = select("mediadownload", "userId = ? and vid = ?",
                new String[]{LoginUserInfoManager.getInstance().getUserKey(), vid}, null, MediaDownload.class);
        // When several rows match, only the first is returned.
        return list != null && list.size() > 0 ? (MediaDownloadBase) list.get(0) : null;
    }

    public ArrayList<MediaDownload> getAllDownload() {
        // Returns every download row of the current user, cast to MediaDownload.
        ArrayList<DBData> list = select("mediadownload", "userId = ?",
                new String[]{LoginUserInfoManager.getInstance().getUserKey()}, null, MediaDownload.class);
        ArrayList<MediaDownload> downloads = new ArrayList<>();
        for (DBData data : list) {
            downloads.add((MediaDownload) data);
        }
        return downloads;
    }

    public int deleteDownload(MediaDownload download) {
        return delete("mediadownload", download);
    }

    public int deleteAiRespond(String inquiryId) {
        // Removes the cached reply that saveAiRespond stored for this inquiry.
        return delete("ai_respond", "inquiryId= ?", new String[]{inquiryId});
    }

    public void markFailedVideosFlagged() {
        ContentValues values = new ContentValues();
        values.put("statusFlag", 1);
        String where = "userId = " + DatabaseUtils.sqlEscapeString(LoginUserInfoManager.getInstance().getUserKey())
                + " and status = 3";
        update("videoupdate", values, where);
    }

    public void clearRecentSearches() {
        // No selection is given, so nothing narrows the delete to one searchType or user.
        delete("recentSearchKeywords", null, null);
    }

    public int deleteLoadPic(String picId) {
        return delete("load_pic", "id= ?", new String[]{picId});
    }

    public int deleteByColumn(String targetDatabase, String whereColumn, String targetColumnName) {
        // whereColumn is concatenated as a column name; only the value is bound.
        return delete(targetDatabase, whereColumn + "= ?", new String[]{targetColumnName});
    }

    //删除短语
    public void removeShortCut(String shortcutId) {
        deleteByColumn("messageShortCutTable", "messageShortCutID", shortcutId);
    }

    //获取询盘生成模块缓存
    public AiMakeRecord getAiMakeRecord(String inquiryId) {
        String where = "inquiryId = ? ";
        String[] args = new String[]{inquiryId};
        // Reads ai_respond as AiMakeRecord and returns the first row, or null when none match.
        ArrayList<DBData> records = select("ai_respond", where, args, "", AiMakeRecord.class);
        if (records != null && records.size() > 0) {
            return ((AiMakeRecord) records.get(0));
        }
        return null;
    }

    public ArrayList<LoadPic> getLoadPics() {
        ArrayList<DBData> loadPicDatas = select("load_pic", "userId = ?", new String[]{LoginUserInfoManager.getInstance().getUserKey()}, null, LoadPic.class);
        ArrayList<LoadPic> loadPics = new ArrayList<LoadPic>();
        // Gives an empty list, not null, when select returns null.
        if (loadPicDatas != null) {
            for (DBData loadPicData : loadPicDatas) {
                loadPics.add((LoadPic) loadPicData);
            }
        }
        return loadPics;
    }

    public ArrayList<LoadPic> getLoadPicsByOrder(String orderId) {
        // Same as getLoadPics, narrowed to one orderId.
        ArrayList<DBData> loadPicDatas = select("load_pic", "userId = ? and orderId = ?"
                , new String[]{LoginUserInfoManager.getInstance().getUserKey(), orderId}, null, LoadPic.class);
        ArrayList<LoadPic> loadPics = new ArrayList<LoadPic>();
        if (loadPicDatas != null) {
            for (DBData loadPicData : loadPicDatas) {
                loadPics.add((LoadPic) loadPicData);
            }
        }
        return loadPics;
    }

    public ArrayList<PhotoUploadRecord> getPendingPhotoUploads() {
        // Selects uploadStatus 0 or 1, newest time first, and gives an empty list when none match.
        String where = "userId = ? and uploadStatus in ( ?,? )";
        String[] args = new String[]{LoginUserInfoManager.getInstance().getUserKey(), "0", "1"};
        ArrayList<DBData> list = select("photo_upload_record", where, args, "time DESC", PhotoUploadRecord.class);
        ArrayList<PhotoUploadRecord> records = new ArrayList<>();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                records.add((PhotoUploadRecord) list.get(i));
            }
        }
        return records;
    }

    public ArrayList<PhotoUploadRecord> getPhotoUploadRecords() {
        String where = "userId = ?";
        String[] args = new String[]{LoginUserInfoManager.getInstance().getUserKey()};
        ArrayList<DBData> list = select("photo_upload_record", where, args,
                "time DESC", PhotoUploadRecord.class);
        ArrayList<PhotoUploadRecord> records = new ArrayList<>();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                records.add((PhotoUploadRecord) list.get(i));
            }
        }
        return records;
    }

    public PhotoUploadRecord getPhotoUploadRecord(String id) {
        // Looks up by id alone, not by user, and returns the first row or null.
        String where = "id = ?  ";
        String[] args = new String[]{id};
        ArrayList<DBData> list = select("photo_upload_record", where, args,
                "time DESC", PhotoUploadRecord.class);
        if (list != null && list.size() != 0) {
            if (list.size() > 0) {
                return (PhotoUploadRecord) list.get(0);
            }
        }
        return null;
    }

    public ArrayList<? extends DBData> getPendingVideoUploads() {
        // Selects status 0 or 1. It returns null rather than an empty list, so callers must check
        // for null.
        String where = " userId = ? and status < 2 ";
        String[] args = new String[]{LoginUserInfoManager.getInstance().getUserKey()};
        ArrayList<DBData> list = select("videoupdate", where, args,
                "", VideoUploadRecord.class);
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    public VideoUploadRecord getVideoUploadRecord(Long id) {
        // The id is wrapped in single quotes before it is passed. Returns the first row or null.
        ArrayList<DBData> videaRecords = select("videoupdate", null, "id", "'" + id + "'", null, VideoUploadRecord.class);
        if (videaRecords != null && videaRecords.size() > 0) {
            return (VideoUploadRecord) videaRecords.get(0);
        } else {
            return null;
        }
    }

    public ArrayList<? extends DBData> getVideoUploadRecords() {
        ArrayList<DBData> videaRecords = select("videoupdate", "userId = ?", new String[]{LoginUserInfoManager.getInstance().getUserKey()}, "time DESC", VideoUploadRecord.class);
        // Returns null, not an empty list, when the user has no video rows.
        if (videaRecords != null && videaRecords.size() > 0) {
            return videaRecords;
        } else {
            return null;
        }
    }

    public boolean hasVideoUploadSuccess() {
        // True while some status 2 row still has statusFlag 0; markSuccessVideosFlagged clears
        // that flag.
        ArrayList<DBData> videaRecords = select("videoupdate",
                " userId = ? and status = ? and statusFlag = ? ",
                new String[]{LoginUserInfoManager.getInstance().getUserKey(), "2", "0"}, "", VideoUploadRecord.class);
        if (videaRecords != null && videaRecords.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasVideoUploadFailed() {
        // The same check for status 3 rows, which markFailedVideosFlagged clears.
        ArrayList<DBData> videaRecords = select("videoupdate",
                " userId = ? and status = ? and statusFlag = ? ",
                new String[]{LoginUserInfoManager.getInstance().getUserKey(), "3", "0"}, "", VideoUploadRecord.class);
        if (videaRecords != null && videaRecords.size() > 0) {
            return true;
        } else {
            return false;
        }
    }


    //获取现有类目历史记录
    public ArrayList<CategoryHistory> getCategoryHistories() {

        ArrayList<CategoryHistory> records = new ArrayList<>();

        ArrayList<DBData> list = select("categorieshistory", null, null, null, "visitTime DESC", CategoryHistory.class);
        // Caps the result at the newest three by visitTime: 5 rows give 3, and 2 rows give 2.
        // Older rows stay in the table.
        int size = list.size() > 3 ? 3 : list.size();
        for (int i = 0; i < size; i++) {
            records.add((CategoryHistory) list.get(i));
        }
        return records;
    }

    //保存询盘生成模块缓存
    public void saveAiRespond(String inquiryId, String airespond, String airespondTrans) {
        // For an existing record, only non-empty texts overwrite the stored ones. A new record is
        // inserted with all three values as given, empty ones included.
        AiMakeRecord record = getAiMakeRecord(inquiryId);
        if (record == null) {
            record = new AiMakeRecord();
            record.setInquiryId(inquiryId);
            record.setAiRespond(airespond);
            record.setAiRespondTrans(airespondTrans);
            insert("ai_respond", record);
        } else {
            updateAiRespond(inquiryId, airespond, airespondTrans);
        }
    }
}
