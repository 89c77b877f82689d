/*
 * Carries out the broadcast screen's requests on the fragment at a given pager position:
 * mark-read, delete, mark-all-read, reload and select-mode switches. Each network call first shows
 * a loading dialog. Its callback dismisses the dialog, then either shows an error toast or
 * broadcasts the message id and tells the listener to reset its title and disable its actions. The
 * fragment list stays null until restoreState builds it, so restoreState must run before any
 * position-based method.
 */
package com.britevik.suppliers.business.home.message.broadcast;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirator.britevik.business.http.MobRequestCenter;
import com.prirator.britevik.business.module.BroadCastSignReadRsp;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.home.service.ServiceRequester;
import com.britevik.suppliers.module.broadCast.BroadCastDeleteModule;
import com.britevik.suppliers.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class BroadCastPresenter implements BroadCastPageNavigator.Pager {
    private BroadCastPageNavigator.Listener listener;
    private List<BroadCastSubPageFragment> fragments;
    private ServiceRequester service;
    private Activity activity;

    private ResponseCallback<BroadCastSignReadRsp> signReadCallback = new ResponseCallback<BroadCastSignReadRsp>() {
        @Override
        public void onFailure(String errorCode, String errorMessage) {
            showSignReadError(errorCode, errorMessage);
        }

        @Override
        public void onMicSuccess(BroadCastSignReadRsp response) {

            showSignReadSuccess(response);
        }
    };

    private ResponseCallback<BroadCastDeleteModule> deleteCallback = new ResponseCallback<BroadCastDeleteModule>() {
        @Override
        public void onFailure(String errorCode, String errorMessage) {
            showDeleteError(errorCode, errorMessage);
        }

        @Override
        public void onMicSuccess(BroadCastDeleteModule response) {

            showDeleteSuccess(response);
        }
    };

    public BroadCastPresenter(BroadCastPageNavigator.Listener listener) {
        this.listener = listener;
        // The listener must also be an Activity, or this cast throws ClassCastException; the
        // activity is used for loading dialogs and strings.
        activity = (Activity) listener;
        service = new ServiceRequester();
    }

    private void showSignReadError(String errorCode, String errorMessage) {
        DialogHelper.dismissLoadingDialog();
        // TextUtils.isEmpty treats null and empty alike, and both fall back to a fixed resource
        // string; errorCode is not shown to the user.
        if (TextUtils.isEmpty(errorMessage)) {
            DialogHelper.showShortToastResource(R.string.cS);
        } else {
            DialogHelper.showShortToast(errorMessage);
        }
    }

    private void showSignReadSuccess(BroadCastSignReadRsp rsp) {
        DialogHelper.dismissLoadingDialog();
        // Broadcasts the id from the response content under the sign-read key. It then has the
        // listener reset the title count and disable both actions.
        DialogHelper.sendMessageBroadcast("broadcastSignRead", rsp.getContent().getMessageId());
        listener.onTabSelected();
        listener.onPageShown();
    }

    private void showDeleteError(String errorCode, String errorMessage) {
        DialogHelper.dismissLoadingDialog();
        if (TextUtils.isEmpty(errorMessage)) {
            DialogHelper.showShortToastResource(R.string.cS);
        } else {
            DialogHelper.showShortToast(errorMessage);
        }
    }

    private void showDeleteSuccess(BroadCastDeleteModule rsp) {
        DialogHelper.dismissLoadingDialog();
        // Same pattern as mark-read, but reads the id through public fields and uses the delete
        // key.
        DialogHelper.sendMessageBroadcast("broadcastDelete", rsp.content.messageId);
        listener.onTabSelected();
        listener.onPageHidden();
    }

    @Override
    public void setCurrentItem(int position) {
        // Reloads the fragment at the selected position; an out-of-range position throws
        // IndexOutOfBoundsException.
        fragments.get(position).reload();
    }

    @Override
    public void setOffscreenLimit(int position) {
        DialogHelper.showLoading(activity, activity.getString(R.string.AG));
        final BroadCastSubPageFragment fragment = fragments.get(position);
        // Marks every message of this fragment's push type as read. The fragment is captured up
        // front, so the callback reloads the same page even if the pager has moved.
        MobRequestCenter.setAllMessageReadableByType(fragment.getPushType(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(@NonNull String errorCode, @Nullable String errorMessage) {
                // Failure reuses the delete error path: it dismisses the loading dialog and shows
                // a toast with the message or the fallback string.
                showDeleteError(errorCode, errorMessage);
            }

            @Override
            public void onMicSuccess(BaseResponse response) {
                DialogHelper.dismissLoadingDialog();
                fragment.reload();
            }
        });
    }

    @Override
    public void restoreState(Bundle savedInstanceState, int initialPage) {
        // Builds a new list on every call, holding one fragment of type "4" that is flagged when
        // initialPage is 0. The bundle is not read, and onFragmentsReady passes the list to the
        // activity.
        fragments = new ArrayList<>();
        fragments.add(BroadCastSubPageFragment.newInstance("4", initialPage == 0));
        listener.onFragmentsReady(fragments);
    }

    @Override
    public void removePage(int position) {
        DialogHelper.showLoading(activity, activity.getString(R.string.fG));
        final BroadCastSubPageFragment fragment = fragments.get(position);
        // Selected ids are read at the moment the delete is sent; deleteCallback dismisses the
        // loading dialog shown above.
        service.deleteBroadCast(fragment.getSelectedIds(),deleteCallback);
    }

    @Override
    public void scrollToPage(int position) {
        DialogHelper.showLoading(activity, activity.getString(R.string.AG));
        final BroadCastSubPageFragment fragment = fragments.get(position);
        // The ids are read at send time, like delete; signReadCallback dismisses the loading
        // dialog.
        service.markBroadCastRead(fragment.getSelectedIds(),signReadCallback);
    }

    @Override
    public void setPageEnabled(boolean enabled, int pagerItem) {
        // Inverted because the activity passes editMode before flipping it. For example,
        // setPageEnabled(false, 0) calls setSelectMode(true) on the first fragment.
        fragments.get(pagerItem).setSelectMode(!enabled);
    }

    @Override
    public void setPageCount(int pagerItem) {
        fragments.get(pagerItem).updateCount();
    }
}
