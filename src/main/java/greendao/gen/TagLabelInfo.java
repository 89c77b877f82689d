/*
 * Holds one TAG_LABEL_INFO row in memory as eight nullable fields, which TagLabelInfoDao fills
 * from a cursor and binds back into statements. Boxed types let null represent a NULL column.
 */
package greendao.gen;

/**
 * Row of TAG_LABEL_INFO.
 */
public class TagLabelInfo {
    /**
     * Primary key. It stays null until TagLabelInfoDao.updateKeyAfterInsert stores the assigned
     * row id in it.
     */
    private Long id;
    private String userId;
    private String tagId;
    private String type;
    private String name;
    private String color;
    /**
     * Kept as Integer. The DAO writes it to an INTEGER column with bindLong and reads it back with
     * getInt, so stored values outside the int range would not round-trip.
     */
    private Integer count;
    private Long timestamp;

    public TagLabelInfo() {
    }

    /**
     * Parameter order matches cursor offsets 0 to 7 as used by readEntity, so reordering
     * parameters mixes up fields on load.
     */
    public TagLabelInfo(Long id, String userId, String tagId, String type, String name, String color, Integer count, Long timestamp) {
        this.id = id;
        this.userId = userId;
        this.tagId = tagId;
        this.type = type;
        this.name = name;
        this.color = color;
        this.count = count;
        this.timestamp = timestamp;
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

    public String getTagId() {
        return this.tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getCount() {
        return this.count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
