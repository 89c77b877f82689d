/*
 * Opens a visitor's assignment records: it looks up cached history under the id that
 * getMergeToMemberId returns for the message and renders it with populateAssignRecords, honouring
 * the expanded flag. When the cache has nothing, it asks AssignMsgManager for the visitor's list
 * using that id and userId. Rendering is then left to AssignRecordCallback and user caching to
 * UserRecordCallback. Those callbacks read this object's fields, so its captured views and flag
 * are what they update. Each click runs inside the tracing hooks and is then reported to
 * analytics.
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
class AssignRecordClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final MessageInfo messageInfo;
    /**
     * Passed unchanged to populateAssignRecords here and in AssignRecordCallback.
     */
    final boolean expanded;
    final LinearLayout recordLayout;
    final LinearLayout listLayout;
    final LinearLayout loadingLayout;
    final MTMessageType messageType;
    /**
     * Read only on the server path, alongside the merged member id.
     */
    final String userId;

    AssignRecordClickListener(ChatMessageAdapter adapter, MessageInfo messageInfo, boolean expanded, LinearLayout recordLayout, LinearLayout listLayout, LinearLayout loadingLayout, MTMessageType messageType, String userId) {
        this.adapter = adapter;
        this.messageInfo = messageInfo;
        this.expanded = expanded;
        this.recordLayout = recordLayout;
        this.listLayout = listLayout;
        this.loadingLayout = loadingLayout;
        this.messageType = messageType;
        this.userId = userId;
    }

    private Boolean hasUser(String id) {
        return adapter.userInfoMap.containsKey(id);
    }

    private String nickNameOf(String id) {
        return adapter.userInfoMap.get(id) != null ? adapter.userInfoMap.get(id).getChatUserNickName() : null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        AssignMsgManager aManager = AssignMsgManager.INSTANCE;
        // The cache is keyed by the id getMergeToMemberId gives for messageInfo, not by userId.
        List assignRecords = aManager.getAssignHistory(MergeAccountMsgKt.getMergeToMemberId(this.messageInfo));
        if (assignRecords != null && !assignRecords.isEmpty()) {
            AssignHistoryHelper helper = AssignHistoryHelper.INSTANCE;
            // Same binding call AssignRecordCallback makes, so cached and fetched records render
            // alike.
            helper.populateAssignRecords(this.expanded, this.adapter.context, this.recordLayout, this.listLayout, this.loadingLayout, assignRecords, this.messageType, id -> hasUser(id), id -> nickNameOf(id));
            this.loadingLayout.setVisibility(View.GONE);
            this.listLayout.setVisibility(View.VISIBLE);
            helper.scrollToBottomDelayed(this.adapter.listView, this.adapter.messages, this.messageInfo);
        } else {
            // getMergeToMemberId is called again with the same messageInfo; the views stay as they
            // are until a callback runs.
            aManager.onVisitorAssignListDataFromServer(MergeAccountMsgKt.getMergeToMemberId(this.messageInfo), this.userId, new AssignRecordCallback(this), new UserRecordCallback(this));
        }
        // Paired with the enter call and reached on both branches.
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
