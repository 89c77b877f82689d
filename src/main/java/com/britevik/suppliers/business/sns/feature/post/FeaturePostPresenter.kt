/*
 * Fetches one page of featured posts through RequestCenter and routes the reply to the attached
 * view. Page 1 replaces the list, later pages append, and a null body or a failed request shows
 * the network error state. Each view call goes through an as? cast, so it is skipped when no View2
 * is attached.
 */
package com.britevik.suppliers.business.sns.feature.post

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.sns.SNSFeaturePostsRsp
import app.tracking2.SnsEvents

class FeaturePostPresenter : FeaturePostContract.Presenter() {

    override fun loadPage(pageIndex: Int) {
        val prefix = pageIndex.toString()
        RequestCenter.getFeaturePosts(prefix, object : ResponseCallbackWithUnit<SNSFeaturePostsRsp>(
            this, { rsp -> handleSuccess(this, pageIndex, rsp) },
            { code, msg -> handleError(pageIndex, this, code, msg) }
        ) {})
    }

    private fun handleSuccess(presenter: FeaturePostPresenter, pageIndex: Int, rsp: SNSFeaturePostsRsp) {
        val content = rsp.content
        if (content != null) {
            (presenter.getView() as? FeaturePostContract.View2)?.showContent()
            // showContent runs first so the refresh and progress indicators are cleared before the
            // items change; page 1 replaces the list and any other index appends.
            if (pageIndex == 1) {
                (presenter.getView() as? FeaturePostContract.View2)?.showFirstPage(content.snsOrderPublishItemVOList ?: emptyList())
            } else {
                (presenter.getView() as? FeaturePostContract.View2)?.appendPage(content.snsOrderPublishItemVOList ?: emptyList())
            }
        } else {
            (presenter.getView() as? FeaturePostContract.View2)?.showNetworkError()
        }
    }

    private fun handleError(pageIndex: Int, presenter: FeaturePostPresenter, code: String, msg: String?) {
        // A null msg still formats, giving for example "null | pageIndex=2".
        val summary = "$msg | pageIndex=$pageIndex"
        SnsEvents.logError(
            "sns_feature_post",
            code,
            summary
        )
        (presenter.getView() as? FeaturePostContract.View2)?.showNetworkError()
    }
}
