/*
 * Plain holder for one file-info record, with a no-arg constructor, a constructor taking every
 * field and a get and set pair per field. Every field is a boxed type or a String, so each can be
 * null. Size is held as a Long, while status and index are held as Strings.
 */
package greendao.gen;

/**
 * Row of FILE_INFO.
 */
public class FileInfo {
    /**
     * Null until a value is assigned.
     */
    private Long id;
    private String fileExt;
    private String fileId;
    private String userId;
    private String fileName;
    private Long fileSize;
    private String fileStatus;
    private String index;

    public FileInfo() {
    }

    /**
     * Arguments run id, fileExt, fileId, userId, fileName, fileSize, fileStatus, index. Six of
     * them are Strings, so swapping two still compiles.
     */
    public FileInfo(Long id, String fileExt, String fileId, String userId, String fileName, Long fileSize, String fileStatus, String index) {
        this.id = id;
        this.fileExt = fileExt;
        this.fileId = fileId;
        this.userId = userId;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileStatus = fileStatus;
        this.index = index;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileExt() {
        return this.fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getFileStatus() {
        return this.fileStatus;
    }

    public void setFileStatus(String fileStatus) {
        this.fileStatus = fileStatus;
    }

    /**
     * Holds index as a String, so values compare as text, not as numbers.
     */
    public String getIndex() {
        return this.index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
