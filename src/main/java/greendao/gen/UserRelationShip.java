/*
 * Plain holder for one row of USER_RELATION_SHIP, built and filled by UserRelationShipDao through
 * its constructor, getters and setters; no field is checked and any may be null.
 */
package greendao.gen;

/**
 * Row of USER_RELATION_SHIP.
 */
public class UserRelationShip {
    /**
     * Null until insert; UserRelationShipDao.updateKeyAfterInsert then stores the row id SQLite
     * assigned.
     */
    private Long id;
    private String userId;
    private String domain;
    private String email;
    private String userName;

    public UserRelationShip() {
    }

    /**
     * Parameter order is the table's column order; UserRelationShipDao.readEntity passes its four
     * String values positionally, so reordering them would silently swap fields.
     */
    public UserRelationShip(Long id, String userId, String domain, String email, String userName) {
        this.id = id;
        this.userId = userId;
        this.domain = domain;
        this.email = email;
        this.userName = userName;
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

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
