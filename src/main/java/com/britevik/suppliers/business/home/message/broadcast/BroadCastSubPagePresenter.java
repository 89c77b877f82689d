/*
 * Loads broadcast messages page by page, 20 per request, and drives the fragment's view states
 * from the responses. attachContext must run first: it stores the activity, builds the response
 * callback, reads pushType and autoLoad from the arguments and registers a receiver; onCreate then
 * issues the first load and onDestroy unregisters the receiver. pageIndex is shared by loadData
 * and the response handlers: loadData resets or increments it before a request, and failed or
 * empty later pages step it back so the next load-more asks for the same page. Delete and
 * sign-read broadcasts carrying comma-separated ids become id sets passed to the view's batch
 * action.
 */
package com.britevik.suppliers.business.home.message.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import app.config2.CommonConfig2;
import com.prirator.frame.common.util.DeviceIdHelper;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.home.service.ServiceRequester;
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents;
import com.britevik.suppliers.components.analytics.sensors.SensorsElementParams;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastContent;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastMultiData;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastNoMoreData;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastRsp;
import com.britevik.suppliers.push.PushMessageIntentHelper;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine;
import com.britevik.suppliers.widget_common.module.notify.NotifyType;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class BroadCastSubPagePresenter implements BroadcastContract.Presenter {

    private BroadcastContract.View2 view;
    private ServiceRequester service;
    private Fragment fragment;
    /**
     * Built in attachContext; a load issued before that would hand the service a null callback.
     */
    private ResponseCallback<SupplierBroadCastRsp> callback;
    private Activity activity;
    /**
     * Replaced in readArguments; Bundle.getString returns null when the key is absent, so a bundle
     * without pushType leaves this null.
     */
    private String pushType = "0";
    private boolean autoLoad = false;
    /**
     * 1-based page number sent as a string with each request.
     */
    private int pageIndex = 1;
    /**
     * Set through onCheckAllChanged; it decides whether an item tap toggles a check or opens the
     * message.
     */
    private boolean selectMode = false;

    public BroadCastSubPagePresenter(BroadcastContract.View2 view) {
        this.view = view;
        // The view must also be a Fragment; any other View2 makes this cast throw.
        fragment = (Fragment) view;
        service = new ServiceRequester();
    }

    private void onDelete(String ids) {
        view.onBatchAction("delete", splitIds(ids));
    }

    private void onSignRead(String ids) {
        view.onBatchAction("signRead", splitIds(ids));
    }

    /**
     * Each action is the MessageConstantDefine prefix plus a suffix, and its ids are read from the
     * extra named by that suffix plus 'messageId'; a missing extra becomes an empty set in
     * splitIds.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(MessageConstantDefine.getValue(MessageConstantDefine.BroadcastActionTag) + "broadcastDelete")) {
                    String messageId = intent.getStringExtra("broadcastDeletemessageId");
                    onDelete(messageId);
                } else if (action.equals(MessageConstantDefine.getValue(MessageConstantDefine.BroadcastActionTag) + "broadcastSignRead")) {
                    String messageId = intent.getStringExtra("broadcastSignReadmessageId");
                    onSignRead(messageId);
                }
            }
        }
    };

    /**
     * Server-reported failure: a load-more page is stepped back so the next pull requests it
     * again, e.g. a failed page 3 leaves pageIndex 2, while page 1 stays 1. With no items loaded
     * the plain empty state is shown, otherwise the existing list stays.
     */
    private void onDataError(String errorCode, String errorMessage) {
        DialogHelper.dismissLoadingDialog();
        view.hideProgress();
        int current = pageIndex;
        if (1 < current) {
            pageIndex = current - 1;
        }
        if (view.getCurrentPage() == 0) {
            view.showEmpty();
        } else {
            view.showData();
        }
        DialogHelper.showShortToast(errorMessage);
    }

    /**
     * Same page rollback as onDataError, but an empty list gets the network-error state so the
     * user can retry from it.
     */
    private void onNetworkError(String errorMessage) {
        DialogHelper.dismissLoadingDialog();
        view.hideProgress();
        int current = pageIndex;
        if (1 < current) {
            pageIndex = current - 1;

        }
        if (view.getCurrentPage() == 0) {
            view.finishRefresh();
        } else {
            view.showData();
        }
        DialogHelper.showShortToast(errorMessage);
    }

    /**
     * A non-empty page 1 goes to appendItems and later pages to setItems. An empty later page
     * rolls pageIndex back, shows a toast and appends a no-more-data row; e.g. page 4 empty leaves
     * pageIndex 3, so each further pull-up asks for page 4 again. An empty page 1 shows the empty
     * state only if the adapter has no items.
     */
    private void onSuccess(Object data) {
        DialogHelper.dismissLoadingDialog();
        view.showData();
        view.hideProgress();
        SupplierBroadCastRsp entity = (SupplierBroadCastRsp) data;
        if (entity.getContent() != null && !entity.getContent().isEmpty()) {
            // Copying into a new list gives it the element type the view expects, since a List of
            // SupplierBroadCastContent is not a List of SupplierBroadCastMultiData in Java
            // generics.
            List<SupplierBroadCastMultiData> broadCastContents = new ArrayList<>();
            for (SupplierBroadCastContent content : entity.getContent()) {
                broadCastContents.add(content);
            }
            if (1 == pageIndex) {
                view.appendItems(broadCastContents);
            } else {
                view.setItems(broadCastContents);
            }
        } else {
            int current = pageIndex;
            if ((current > 1)) {
                pageIndex = current - 1;
                DialogHelper.showShortToastResource(R.string.rN);
                view.appendNoMoreData(new SupplierBroadCastNoMoreData());
            } else {
                if (view.getCurrentPage() == 0) {
                    view.showEmpty();
                }
            }
        }
    }

    /**
     * Null or empty input gives an empty set, duplicates collapse, and ids are not trimmed: 'a,,b'
     * gives {'a', '', 'b'}, 'a,b,' gives {'a', 'b'} because split drops trailing empty strings,
     * and 'a, b' gives 'a' and ' b'.
     */
    private Set<String> splitIds(String ids) {
        Set<String> idSet = new HashSet<>();
        if (TextUtils.isEmpty(ids)) {
            return idSet;
        }
        if (ids.contains(",")) {
            String[] idsArray = ids.split(",");
            for (int i = 0; i < idsArray.length; i++) {
                idSet.add(idsArray[i]);
            }
        } else {
            idSet.add(ids);
        }
        return idSet;
    }

    private void registerActions() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(MessageConstantDefine.getValue(MessageConstantDefine.BroadcastActionTag)
                + "broadcastDelete");
        filter.addAction(MessageConstantDefine.getValue(MessageConstantDefine.BroadcastActionTag)
                + "broadcastSignRead");
        // From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED, which limits
        // delivery to broadcasts from this app; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(actionReceiver, filter);
        }
    }

    /**
     * With no arguments the defaults stay: pushType '0' and autoLoad false.
     */
    private void readArguments() {
        final Bundle transientParams = fragment.getArguments();
        if (transientParams != null) {
            pushType = transientParams.getString("pushType");
            autoLoad = transientParams.getBoolean("isAutoLoad");
        }
    }

    /**
     * Each callback method forwards to the presenter's matching handler, so every response,
     * success or failure, passes through the shared pageIndex logic.
     */
    private void createCallback() {
        callback = new ResponseCallback<SupplierBroadCastRsp>() {

            @Override
            public void onDataError(String entry, String errorMessage) {
                BroadCastSubPagePresenter.this.onDataError(entry, errorMessage);
            }

            @Override
            public void onNetworkError(int status, @Nullable String message) {
                BroadCastSubPagePresenter.this.onNetworkError(message);
            }

            @Override
            public void onMicSuccess(SupplierBroadCastRsp result) {
                BroadCastSubPagePresenter.this.onSuccess(result);
            }

        };
    }

    /**
     * Requests page 1 only when the fragment was created with autoLoad true; otherwise it just
     * resets the index.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadData(autoLoad, true);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerActions, which ran in attachContext.
        activity.unregisterReceiver(actionReceiver);
    }

    /**
     * In select mode a tap flips the item's checked flag, redraws, and reports both whether
     * anything is checked and the checked count to the host. Otherwise it logs analytics,
     * broadcasts sign-read for the message, opens the message's target through
     * PushMessageIntentHelper, tracks the click and has the view mark the row read.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SupplierBroadCastContent item = (SupplierBroadCastContent) parent.getItemAtPosition(position);
        if (selectMode) {
            AnalyticsHelper.logPageEvent("19114");
            item.setChecked(!item.isChecked());
            this.view.showLoadError();
            this.view.showNetworkError();
            this.view.onLoadComplete();
        } else {
            AnalyticsHelper.logPageEvent(
                    "310001",
                    "T0058",
                    item.getMessageId(),
                    "T0059",
                    DeviceIdHelper.getDeviceId(),
                    "T0060",
                    "2", "T0062",
                    item.getMessageLink());
            // 点击项目更换为已读
            DialogHelper.sendMessageBroadcast("broadcastSignRead", item.getMessageParameter());
            NotifyType notifyType = NotifyType.getValueByTag(item.getPushType());
            // Inquiry and Purchase each log their own event with the message parameter; every
            // other type logs the link as well.
            switch (notifyType) {
                case Inquiry:
                    AnalyticsHelper.logPageEvent(
                            "19103",
                            "T0001",
                            item.getMessageParameter());
                    break;
                case Purchase:
                    AnalyticsHelper.logPageEvent(
                            "19104",
                            "T0006",
                            item.getMessageParameter());
                    break;
                default:
                    AnalyticsHelper.logPageEvent(
                            "19105",
                            "T0015",
                            item.getMessageLink(),
                            "T0007",
                            item.getMessageParameter());
                    break;
            }
            HashMap<String, String> input = new HashMap<>();
            input.put("prod", CommonConfig2.getProductName());
            input.put("link", item.getMessageLink());
            input.put("mId", item.getMessageId());
            input.put("param", item.getMessageParameter());
            input.put("title", item.getSubject());
            if (item.getPlanId() != null) {
                // The plan id is embedded in a hand-built JSON string, e.g. plan 77 gives
                // {"sId":"77"}.
                input.put("bi", "{\"sId\":\"" + item.getPlanId() + "\"}");
            }
            PushMessageIntentHelper.INSTANCE.autoIntent(activity, input);
            SensorsElementParams elementParams = new SensorsElementParams();
            // The module is set only for the All and Service push types; any other type leaves it
            // unset.
            if (NotifyType.getValue(NotifyType.All).equals(pushType)) {
                elementParams.setModule("all notification list");
            } else if (NotifyType.getValue(NotifyType.Service).equals(pushType)) {
                elementParams.setModule("service notification list");
            }
            elementParams.setElementContent(BroadcastAdapter.getDisplaySubject(activity, item));
            // Only a read state of exactly '1' counts as already read; any other value, including
            // null, is reported as a first read.
            if ("1".equals(item.getReadState())) {
                elementParams.setFirstRead(false);
            } else {
                elementParams.setFirstRead(true);
            }
            if(item.getPlanId()!=null){
                elementParams.setSfPlanId(item.getPlanId());
            }
            if (activity != null) {
                elementParams.setScreenName(activity.getClass().getCanonicalName());
            }
            // The rank is the tapped position as given by the list, turned into a string.
            elementParams.setRankNumber("" + position);
            AnalyticsEvents.trackContentClick(elementParams);
            //更新未读数
            this.view.setUnreadCount(position);
        }
    }

    @Override
    public void onRefresh() {
        loadData(true, true);
    }

    /**
     * Only stores the flag that onItemClick reads; nothing is checked or unchecked here.
     */
    @Override
    public void onCheckAllChanged(boolean isCheckedAll) {
        selectMode = isCheckedAll;
    }

    @Override
    public String getPushType() {
        return pushType;
    }

    /**
     * Both empty-view modes are handled the same way: switch to the loading state, then request
     * page 1.
     */
    @Override
    public void bindEmptyListener(SupplierPageEmptyView.PageMode pageMode) {
        this.view.stopRefreshing();
        loadData(true, true);
    }

    /**
     * isFrist resets to page 1; otherwise the index advances before the request, which is why the
     * error and empty handlers step it back. With isAutoLoad false the index still changes but
     * nothing is requested. E.g. after pages 1 and 2, loadMore sets 3 and requests page '3' with
     * size '20'.
     */
    @Override
    public void loadData(boolean isAutoLoad, boolean isFrist) {
        if (isFrist)
            pageIndex = 1;
        else
            pageIndex++;
        if (isAutoLoad) {
            this.service.getSupplierBroadCasts(pushType, String.valueOf(pageIndex),
                    "20",
                    callback);
        }
    }

    @Override
    public void loadMore() {
        loadData(true, false);
    }

    /**
     * The context must be an Activity. The callback is built before anything can load, and the
     * activity is stored before registerActions uses it to register the receiver.
     */
    @Override
    public void attachContext(Context context) {
        this.activity = (Activity) context;
        createCallback();
        readArguments();
        registerActions();
    }
}
