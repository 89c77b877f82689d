/*
 * Plain holder for one AUTO_TRANSLATE_INFO row: userId, targetUserId, targetLan and a timestamp,
 * filled and read by AutoTranslateInfoDao.
 */
package greendao.gen;

public class AutoTranslateInfo {
    private String userId;
    private String targetUserId;
    private String targetLan;
    /**
     * Boxed so it can be null; the DAO then leaves the column unbound, which stores SQL NULL.
     */
    private Long timestamp;


    public AutoTranslateInfo() {}

    /**
     * Sets only the key field; the DAO binds targetLan without a null check, so it must be set
     * before saving.
     */
    public AutoTranslateInfo(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public AutoTranslateInfo(String userId, String targetUserId, String targetLan, Long timestamp) {
        this.userId = userId;
        this.targetUserId = targetUserId;
        this.targetLan = targetLan;
        this.timestamp = timestamp;
    }

    public String getTargetLan() {
        return this.targetLan;
    }

    public void setTargetLan(String targetLan) {
        this.targetLan = targetLan;
    }

    public String getTargetUserId() {
        return this.targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
