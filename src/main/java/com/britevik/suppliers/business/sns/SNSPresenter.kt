/*
 * Fetches the tab-page flag, then the medal wall, in sequence, and passes both to the attached
 * view in a single call. A failure in either request logs an error event and falls back to false
 * or null, so the view is still updated.
 */
package com.britevik.suppliers.business.sns

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.sns.SnsMedalWall
import com.britevik.suppliers.module.sns.SnsMedalWallRes
import com.britevik.suppliers.module.sns.TabPageRsp
import app.tracking2.SnsEvents

class SNSPresenter : MedalWallContract.Presenter() {

    /**
     * Resolved on first use, inside the medal-wall callback, and kept after that. It is null when
     * the attached view is not a MedalWallView.
     */
    private val view by lazy {
        getAttachedView() as? MedalWallContract.MedalWallView
    }

    private var tabPage: Boolean = false
    private var medalWall: SnsMedalWall? = null

    private fun requestMedalWall(result: (SnsMedalWall?) -> Unit) {
        RequestCenter.getSnsMedalWall(object :
            ResponseCallbackWithUnit<SnsMedalWallRes>(this, {
                // success
                result(it.content)
            }, { errorCode, errorMsg ->
                // error
                SnsEvents.logError("sns_medal_wall", errorCode, errorMsg)
                // A null result still reaches the view, which then skips the header.
                result(null)
            }) {})
    }

    private fun requestTabPage(result: (Boolean) -> Unit){
        RequestCenter.getSnsTabPage(object :
            ResponseCallbackWithUnit<TabPageRsp>(this, {
                result(it.content)
            }, { errorCode, errorMsg ->
                SnsEvents.logError("sns_tab_page", errorCode, errorMsg)
                result(false)
            }){})
    }

    override fun release() {
        // The medal wall is requested only after the tab page answers. If the tab request fails,
        // tabPage is false and only two tabs appear.
        requestTabPage {
            tabPage = it
            requestMedalWall {
                medalWall = it
                view?.updateMedalWall(tabPage, medalWall)
            }
        }
    }
}
