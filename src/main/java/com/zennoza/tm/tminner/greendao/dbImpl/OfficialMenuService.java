package com.zennoza.tm.tminner.greendao.dbImpl;

import greendao.gen.DaoSession;
import greendao.gen.OfficialMenu;
import greendao.gen.OfficialMenuDao;

/**
 * The first-level menus of official accounts.
 */
public class OfficialMenuService {
    OfficialMenuDao dao = null;

    public OfficialMenuService(DaoSession session) {
        dao = session.getOfficialMenuDao();
    }

    public void deleteMenus(String officialAccountId) {
        dao.queryBuilder().where(OfficialMenuDao.Properties.OfficialAccountId.eq(officialAccountId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    /**
     * Replaces the menu of the same account and menu id, or inserts.
     */
    public void addOrUpdateMenu(OfficialMenu menu) {
        OfficialMenu old = dao.queryBuilder().where(OfficialMenuDao.Properties.OfficialAccountId.eq(menu.getOfficialAccountId()),
                OfficialMenuDao.Properties.MenuId.eq(menu.getMenuId())).limit(1).unique();
        menu.setId(old != null ? old.getId() : null);
        dao.insertOrReplace(menu);
    }
}
