/*
 * Plain holder for one row of the TRANSLATE_MSG table, built and filled by TranslateMsgDao through
 * its constructor, getters and setters; it does no checks, so any field may be null.
 */
package greendao.gen;

/**
 * Row of TRANSLATE_MSG.
 */
public class TranslateMsg {
    /**
     * Null until the row is inserted; TranslateMsgDao.updateKeyAfterInsert then stores the row id
     * SQLite assigned, and the DAO treats a non-null value as having a key.
     */
    private Long id;
    private String userId;
    private String svrMsgId;
    private String sourceLan;
    private String targetLan;
    private String translateMsg;

    public TranslateMsg() {
    }

    /**
     * Parameter order is the table's column order, which TranslateMsgDao.readEntity relies on when
     * it passes cursor values positionally.
     */
    public TranslateMsg(Long id, String userId, String svrMsgId, String sourceLan, String targetLan, String translateMsg) {
        this.id = id;
        this.userId = userId;
        this.svrMsgId = svrMsgId;
        this.sourceLan = sourceLan;
        this.targetLan = targetLan;
        this.translateMsg = translateMsg;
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

    public String getSvrMsgId() {
        return this.svrMsgId;
    }

    public void setSvrMsgId(String svrMsgId) {
        this.svrMsgId = svrMsgId;
    }

    public String getSourceLan() {
        return this.sourceLan;
    }

    public void setSourceLan(String sourceLan) {
        this.sourceLan = sourceLan;
    }

    public String getTargetLan() {
        return this.targetLan;
    }

    public void setTargetLan(String targetLan) {
        this.targetLan = targetLan;
    }

    public String getTranslateMsg() {
        return this.translateMsg;
    }

    public void setTranslateMsg(String translateMsg) {
        this.translateMsg = translateMsg;
    }
}
