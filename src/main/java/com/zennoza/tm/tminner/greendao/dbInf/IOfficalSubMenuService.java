/*
 * Declares storage of official account sub-menus, written one at a time and read as a list by user
 * id and first-level menu id.
 */
package com.zennoza.tm.tminner.greendao.dbInf;

import greendao.gen.OfficialAccountSubMenu;

import java.util.List;

/**
 * Storage operations of OfficalSubMenuService.
 */
public interface IOfficalSubMenuService {

    /**
     * Takes only the official account id, with no user id, unlike getSubMenus.
     */
    void deleteOfficialSubMenu(String officialAccountId);

    void addOrUpdate(OfficialAccountSubMenu menu);

    List<OfficialAccountSubMenu> getSubMenus(String userId, String firstMenuId);
}
