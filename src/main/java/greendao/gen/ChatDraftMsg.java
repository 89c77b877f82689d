/*
 * Holds one row of the CHAT_DRAFT_MSG table as nullable boxed fields, which ChatDraftMsgDao binds
 * into statements and fills from cursors. The id stays null until an insert, after which the DAO
 * stores the generated row id.
 */
package greendao.gen;

/**
 * Row of CHAT_DRAFT_MSG.
 */
public class ChatDraftMsg {
    /**
     * Primary key in column _id; null means no row has been inserted for this object.
     */
    private Long id;
    private Integer chatType;
    private Long createTime;
    private String chatId;
    private String draftMsg;
    private String userId;

    public ChatDraftMsg() {
    }

    /**
     * Parameter order follows columns 0 to 5, which ChatDraftMsgDao.readEntity passes by position;
     * chatId, draftMsg and userId are all String, so swapping them would still compile.
     */
    public ChatDraftMsg(Long id, Integer chatType, Long createTime, String chatId, String draftMsg, String userId) {
        this.id = id;
        this.chatType = chatType;
        this.createTime = createTime;
        this.chatId = chatId;
        this.draftMsg = draftMsg;
        this.userId = userId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getChatType() {
        return this.chatType;
    }

    public void setChatType(Integer chatType) {
        this.chatType = chatType;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getChatId() {
        return this.chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getDraftMsg() {
        return this.draftMsg;
    }

    public void setDraftMsg(String draftMsg) {
        this.draftMsg = draftMsg;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
