/*
 * Holds the widget status DAO taken from the session and exposes no operations on it.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import greendao.gen.DaoSession;
import greendao.gen.WidgetStatusDao;

/**
 * The home-screen widget's state table.
 */
public class WidgetStatusService {
    WidgetStatusDao dao = null;

    public WidgetStatusService(DaoSession session) {
        dao = session.getWidgetStatusDao();
    }
}
