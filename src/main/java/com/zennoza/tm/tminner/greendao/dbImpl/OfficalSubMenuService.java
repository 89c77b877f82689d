package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.greendao.dbInf.IOfficalSubMenuService;

import greendao.gen.DaoSession;
import greendao.gen.OfficialAccountSubMenu;
import greendao.gen.OfficialAccountSubMenuDao;

import java.util.List;

/**
 * Second-level menus of official accounts; each row's index holds its account id.
 */
public class OfficalSubMenuService implements IOfficalSubMenuService {
    OfficialAccountSubMenuDao dao = null;

    public OfficalSubMenuService(DaoSession session) {
        dao = session.getOfficialAccountSubMenuDao();
    }

    @Override
    public void deleteOfficialSubMenu(String officialAccountId) {
        dao.queryBuilder().where(OfficialAccountSubMenuDao.Properties.Index.eq(officialAccountId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    /**
     * Replaces the sub-menu of the same user, parent and menu id, or inserts.
     */
    @Override
    public void addOrUpdate(OfficialAccountSubMenu menu) {
        if (menu == null) {
            return;
        }
        OfficialAccountSubMenu old = dao.queryBuilder().where(OfficialAccountSubMenuDao.Properties.UserId.eq(menu.getUserId()),
                OfficialAccountSubMenuDao.Properties.FirstMenuId.eq(menu.getFirstMenuId()),
                OfficialAccountSubMenuDao.Properties.MenuId.eq(menu.getMenuId())).limit(1).unique();
        menu.setId(old != null ? old.getId() : null);
        dao.insertOrReplace(menu);
    }

    /** The user's stored sub-menus under the first-level menu, in stored order. */
    @Override
    public List<OfficialAccountSubMenu> getSubMenus(String userId, String firstMenuId) {
        return dao.queryBuilder().where(OfficialAccountSubMenuDao.Properties.UserId.eq(userId),
                OfficialAccountSubMenuDao.Properties.FirstMenuId.eq(firstMenuId))
                .orderAsc(OfficialAccountSubMenuDao.Properties.Id).list();
    }
}
