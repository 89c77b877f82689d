/*
 * Defines the states the activities screen renders and a presenter base whose loadData starts a
 * fetch; attaching and detaching come from BasePresenter.
 */
package com.britevik.suppliers.business.service

import com.britevik.suppliers.module.myactivity.ActivityInfo

import mvp.BasePresenter
import mvp.BaseView

interface MyContract {
    interface MyView:BaseView{
        fun showEmptyState()
        fun showActivities(winActionList: List<ActivityInfo>?)
        fun showError(errMsg: String?)
        fun showProgress()
        fun hideProgress()
    }
    abstract class MyBasePresenter:BasePresenter(){
        abstract fun loadData()
    }
}
