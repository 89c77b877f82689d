/*
 * Stores the first-level menus of official accounts: it deletes all menus of an account, upserts
 * one menu keyed by user, account and menu id, and reads a user's menus sorted by their index
 * field. The sort parses each index as a number where possible, so numeric order wins over text
 * order.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import greendao.gen.DaoSession;
import greendao.gen.OfficialMenu;
import greendao.gen.OfficialMenuDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The first-level menus of official accounts.
 */
public class OfficialMenuService {
    OfficialMenuDao dao = null;

    public OfficialMenuService(DaoSession session) {
        dao = session.getOfficialMenuDao();
    }

    /**
     * Filters on account id alone, so the delete removes that account's menus for every user. The
     * bulk delete leaves cached entities in the session, so detachAll clears them afterwards.
     */
    public void deleteMenus(String officialAccountId) {
        dao.queryBuilder().where(OfficialMenuDao.Properties.OfficialAccountId.eq(officialAccountId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    /**
     * Replaces the menu of the same user, account and menu id, or inserts.
     */
    public void addOrUpdateMenu(OfficialMenu menu) {
        OfficialMenu old = dao.queryBuilder().where(OfficialMenuDao.Properties.UserId.eq(menu.getUserId()),
                OfficialMenuDao.Properties.OfficialAccountId.eq(menu.getOfficialAccountId()),
                OfficialMenuDao.Properties.MenuId.eq(menu.getMenuId())).limit(1).unique();
        // Reusing the stored id makes insertOrReplace overwrite the matching menu; otherwise a new
        // row is added.
        menu.setId(old != null ? old.getId() : null);
        dao.insertOrReplace(menu);
    }

    /**
     * The user's stored menus of the account, in menu index order (a numeric index sorts by its
     * value, others after them in text order).
     */
    public List<OfficialMenu> getMenus(String userId, String officialAccountId) {
        List<OfficialMenu> menus = new ArrayList<>(dao.queryBuilder().where(
                OfficialMenuDao.Properties.UserId.eq(userId),
                OfficialMenuDao.Properties.OfficialAccountId.eq(officialAccountId)).list());
        // Sorting in memory because the index is text; "10" sorts before "2" as text but after it
        // as a number.
        Collections.sort(menus, new Comparator<OfficialMenu>() {
            @Override
            public int compare(OfficialMenu a, OfficialMenu b) {
                Long na = parseIndex(a.getIndex());
                Long nb = parseIndex(b.getIndex());
                // Both numeric: compare values. One numeric: it goes first. Neither: compare as
                // text with null read as "". Example with indexes "2", "10", null and "a": the
                // result is 2, 10, null, a.
                if (na != null && nb != null) {
                    return na.compareTo(nb);
                }
                if (na != null) {
                    return -1;
                }
                if (nb != null) {
                    return 1;
                }
                String sa = a.getIndex() == null ? "" : a.getIndex();
                String sb = b.getIndex() == null ? "" : b.getIndex();
                return sa.compareTo(sb);
            }
        });
        return menus;
    }

    /**
     * Trims before parsing, so " 3 " reads as 3. Null, non-numeric text and values outside the
     * long range give null and fall back to text order.
     */
    private static Long parseIndex(String index) {
        if (index == null) {
            return null;
        }
        try {
            return Long.parseLong(index.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
