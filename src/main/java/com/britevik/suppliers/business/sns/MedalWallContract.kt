/*
 * Pairs a view that receives a nullable medal wall plus a tab flag with a presenter that must
 * provide a release step.
 */
package com.britevik.suppliers.business.sns

import com.britevik.suppliers.module.sns.SnsMedalWall
import mvp.BasePresenter
import mvp.BaseView

interface MedalWallContract {
    //UI
    interface MedalWallView : BaseView {
        fun updateMedalWall(tabPage: Boolean, medalWall: SnsMedalWall?)
    }

    // 请求集合
    abstract class Presenter : BasePresenter() {
        abstract fun release()
    }
}
