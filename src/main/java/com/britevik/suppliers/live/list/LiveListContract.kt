/*
 * Contract for the live list screen: the presenter loads a page by index and reports either a list
 * or an error message to the view.
 */
package com.britevik.suppliers.live.list

import android.content.Context
import com.britevik.suppliers.live.model.LiveContent

interface LiveListContract {
    interface View2 {
        fun showLiveList(dataList: MutableList<LiveContent>?)

        fun showError(errMsg: String?)

        fun getActivityContext(): Context
    }

    interface Presenter {
        fun getLiveList(pageIndex: Int)
    }
}
