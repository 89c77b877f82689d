/*
 * Opens a user's assignment history from a chat row: it asks AssignMsgManager for cached records
 * and renders them at once. Only when the cache yields nothing does it request the list from the
 * server, handing rendering to AssignListCallback and user caching to AssignListUserCallback. Both
 * callbacks read this object's fields, so the layouts, message type and message info captured here
 * are the ones they update later. Each click runs between the tracing enter and exit hooks and is
 * then reported to the analytics helper.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgManager;

import java.util.List;

@NBSInstrumented
class AssignListClickListener implements View.OnClickListener {
    /**
     * Source of context, listView, messages and userInfoMap; the callbacks also reach the adapter
     * through this field.
     */
    final ChatMessageAdapter adapter;
    /**
     * Key for both the cache lookup and the server request.
     */
    final String userId;
    final LinearLayout recordLayout;
    final LinearLayout listLayout;
    final LinearLayout loadingLayout;
    final MTMessageType messageType;
    final MessageInfo messageInfo;

    AssignListClickListener(ChatMessageAdapter adapter, String userId, LinearLayout recordLayout, LinearLayout listLayout, LinearLayout loadingLayout, MTMessageType messageType, MessageInfo messageInfo) {
        this.adapter = adapter;
        this.userId = userId;
        this.recordLayout = recordLayout;
        this.listLayout = listLayout;
        this.loadingLayout = loadingLayout;
        this.messageType = messageType;
        this.messageInfo = messageInfo;
    }

    private Boolean hasUser(String id) {
        return this.adapter.userInfoMap.containsKey(id);
    }

    private String nickNameOf(String id) {
        return this.adapter.userInfoMap.get(id) != null ? this.adapter.userInfoMap.get(id).getChatUserNickName() : null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        AssignMsgManager aManager = AssignMsgManager.INSTANCE;
        // Raw List from the cache; a null or empty result sends the click down the server path.
        List assignRecords = aManager.getAssignHistory(this.userId);
        if (assignRecords != null && !assignRecords.isEmpty()) {
            AssignHistoryHelper helper = AssignHistoryHelper.INSTANCE;
            // The two lambdas let the helper test for, and name, a record's user from the
            // adapter's userInfoMap.
            helper.showAssignRecords(this.adapter.context, this.recordLayout, this.listLayout, this.loadingLayout, assignRecords, this.messageType, id -> hasUser(id), id -> nickNameOf(id));
            this.loadingLayout.setVisibility(View.GONE);
            this.listLayout.setVisibility(View.VISIBLE);
            helper.scrollToBottomDelayed(this.adapter.listView, this.adapter.messages, this.messageInfo);
        } else {
            // Nothing is shown until the server answers; both callbacks take this listener so they
            // can update the same views.
            aManager.onAssignListDataFromServer(this.userId, new AssignListCallback(this), new AssignListUserCallback(this));
        }
        // Paired with the enter call above and reached on both branches.
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
