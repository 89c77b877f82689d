/*
 * Request naming an official account id and a menu id, both given at construction in that order
 * and replaceable through setters later.
 */
package com.zennoza.tm.tminner.android.pojo.req;

public class OfficialMenuClickReqData {
    private String officialId;
    private String menuId;

    public OfficialMenuClickReqData(String officialId, String menuId) {
        this.officialId = officialId;
        this.menuId = menuId;
    }

    public String getOfficialId() {
        return officialId;
    }

    public void setOfficialId(String officialId) {
        this.officialId = officialId;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
}
