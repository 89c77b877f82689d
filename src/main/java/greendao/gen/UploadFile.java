/*
 * Plain holder for one row of UPLOAD_FILE, built and filled by UploadFileDao through its full
 * constructor, getters and setters. Fields keep whatever is set, with no checks, and any of them
 * may be null, including the Long ones.
 */
package greendao.gen;

/**
 * Row of UPLOAD_FILE.
 */
public class UploadFile {
    /**
     * Null until the row is inserted; UploadFileDao.updateKeyAfterInsert then writes the row id
     * SQLite assigned, and the DAO counts a non-null value as having a key.
     */
    private Long id;
    private String userId;
    private String tempFileId;
    /**
     * Boxed Long so an unset value maps to SQL NULL in the INTEGER column HAS_UPLOAD_SIZE rather
     * than to 0; callers must check for null before unboxing.
     */
    private Long hasUploadSize;
    private String dataVersion;
    private String fileStatus;
    private String fileName;
    /**
     * Like hasUploadSize, null here becomes a NULL FILE_SIZE column, and unboxing a null value
     * throws.
     */
    private Long fileSize;
    private String fileId;
    private String recId;

    public UploadFile() {
    }

    /**
     * Parameter order is the table's column order; UploadFileDao.readEntity passes cursor values
     * in positionally, so reordering parameters of the same type, e.g. tempFileId and dataVersion,
     * would silently swap those fields.
     */
    public UploadFile(Long id, String userId, String tempFileId, Long hasUploadSize, String dataVersion, String fileStatus, String fileName, Long fileSize, String fileId, String recId) {
        this.id = id;
        this.userId = userId;
        this.tempFileId = tempFileId;
        this.hasUploadSize = hasUploadSize;
        this.dataVersion = dataVersion;
        this.fileStatus = fileStatus;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileId = fileId;
        this.recId = recId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTempFileId() {
        return this.tempFileId;
    }

    public void setTempFileId(String tempFileId) {
        this.tempFileId = tempFileId;
    }

    public Long getHasUploadSize() {
        return this.hasUploadSize;
    }

    public void setHasUploadSize(Long hasUploadSize) {
        this.hasUploadSize = hasUploadSize;
    }

    public String getDataVersion() {
        return this.dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getFileStatus() {
        return this.fileStatus;
    }

    public void setFileStatus(String fileStatus) {
        this.fileStatus = fileStatus;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getRecId() {
        return this.recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }
}
