/*
 * Holds one row of the OFFICIAL_ACCOUNT_SUB_MENU table as a plain data object, which
 * OfficialAccountSubMenuDao fills and reads through the constructor, the getters and the setters.
 * It has no logic, and every field may be null to stand for a NULL column.
 */
package greendao.gen;

/**
 * Row of OFFICIAL_ACCOUNT_SUB_MENU.
 */
public class OfficialAccountSubMenu {
    /**
     * A boxed Long so that null can mean the row has not been inserted yet. The DAO sets it from
     * the row id after an insert.
     */
    private Long id;
    private String firstMenuId;
    private String menuId;
    private String menuLink;
    private String menuName;
    private String menuType;
    private String userId;
    private String index;

    public OfficialAccountSubMenu() {
    }

    /**
     * Parameter order is column order, because OfficialAccountSubMenuDao.readEntity passes cursor
     * columns to this constructor by position. All parameters after id are Strings, so reordering
     * them still compiles but stores values in the wrong fields.
     */
    public OfficialAccountSubMenu(Long id, String firstMenuId, String menuId, String menuLink, String menuName, String menuType, String userId, String index) {
        this.id = id;
        this.firstMenuId = firstMenuId;
        this.menuId = menuId;
        this.menuLink = menuLink;
        this.menuName = menuName;
        this.menuType = menuType;
        this.userId = userId;
        this.index = index;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFirstMenuId() {
        return this.firstMenuId;
    }

    public void setFirstMenuId(String firstMenuId) {
        this.firstMenuId = firstMenuId;
    }

    public String getMenuId() {
        return this.menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuLink() {
        return this.menuLink;
    }

    public void setMenuLink(String menuLink) {
        this.menuLink = menuLink;
    }

    public String getMenuName() {
        return this.menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuType() {
        return this.menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIndex() {
        return this.index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
