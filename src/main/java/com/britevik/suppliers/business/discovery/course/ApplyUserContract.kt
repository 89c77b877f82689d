/*
 * Pairs a view for editing an application's attendee list with a presenter that returns the apply
 * id and submits the list. bindApply gives the view the content, the ApplyUserAdapter and its
 * click callbacks. The adapter then calls disableAddButton or enableAddButton as its list size
 * changes.
 */
package com.britevik.suppliers.business.discovery.course

import android.app.Activity
import android.view.View
import com.britevik.suppliers.module.discovery.course.ApplyInfoContent

interface ApplyUserContract {

    interface ApplyUserView {

        fun getApplyTitle(): String

        fun bindApply(applyInfoContent: ApplyInfoContent,
                      adapter: ApplyUserAdapter,
                      backClick: (View) -> Unit,
                      addApplyUser: (View) -> Unit,
                      submitApply: (View) -> Unit)

        /**
         * 禁用按钮
         */
        fun disableAddButton()

        /**
         * 允许点击
         */
        fun enableAddButton()

        fun showTip(tips: Int)

        fun hideProgress()

        fun getActivity(): Activity
    }

    interface ApplyUserPresenter {
        fun getApplyId(): String
        fun submit()
    }
}
