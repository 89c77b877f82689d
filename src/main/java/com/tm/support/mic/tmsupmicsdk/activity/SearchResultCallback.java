/*
 * Receives the outcome of one contact search, tagged with the request id issued by searchContacts.
 * Failure and success both close the waiting dialog. On success the entries go to the activity's
 * loader executor as an AssembleRunnable, whose result is applied later only if this id is still
 * the latest.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.search.AddFriendInfo;
import com.tm.support.mic.tmsupmicsdk.http.AppITRequestResult;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

/** AppITRequestResult<AddFriendInfo> for the /im/search/contact.json call. Holds its own Activity ref; uses activity.loaderExecutor. */
class SearchResultCallback implements AppITRequestResult<AddFriendInfo> {
    final SearchContactActivity activity;
    final int requestId;
    SearchResultCallback(SearchContactActivity activity, int requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public void onFailure(String e, int error_code, AddFriendInfo info) {
        // Code -1 gets the fixed network string; any other code shows the message supplied with
        // the failure.
        if (error_code == -1) {
            ToastUtils.showStringRes(activity, R.string.Qh);
        } else {
            ToastUtils.showLayoutToast(activity, e);
        }
        activity.hideLoading();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onSuccessful(List<AddFriendInfo> list) {
        activity.hideLoading();
        ExecutorService exec = activity.loaderExecutor;
        // After onDestroy the executor is shut down and nulled, so a late response stops here.
        if (exec == null || exec.isShutdown()) return;
        exec.execute(new AssembleRunnable(this, list));
    }
}
