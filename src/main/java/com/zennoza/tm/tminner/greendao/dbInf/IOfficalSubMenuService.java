package com.zennoza.tm.tminner.greendao.dbInf;

import greendao.gen.OfficialAccountSubMenu;

/**
 * Storage operations of OfficalSubMenuService.
 */
public interface IOfficalSubMenuService {

    void deleteOfficialSubMenu(String officialAccountId);

    void addOrUpdate(OfficialAccountSubMenu menu);
}
