/*
 * Receives visitor assignment records from the server for an AssignRecordClickListener and binds
 * them with populateAssignRecords, passing along the listener's expanded flag. It shows the Qh
 * toast when the list is null or empty. Views, context and userInfoMap all come through the
 * listener and its adapter. Nickname lookups see only users already added, for example by
 * UserRecordCallback.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignRecordItem;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class AssignRecordCallback implements Function1<List<AssignRecordItem>, Unit> {
    final AssignRecordClickListener clickListener;

    AssignRecordCallback(AssignRecordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * True when userInfoMap has an entry for the id, even if that entry is null.
     */
    private Boolean hasUser(String id) {
        return this.clickListener.adapter.userInfoMap.containsKey(id);
    }

    private String nickNameOf(String id) {
        // Null when the id is absent or its entry is null; otherwise the stored nickname.
        return this.clickListener.adapter.userInfoMap.get(id) != null ? this.clickListener.adapter.userInfoMap.get(id).getChatUserNickName() : null;
    }

    @Override
    public Unit invoke(List<AssignRecordItem> records) {
        if (records != null && !records.isEmpty()) {
            AssignHistoryHelper helper = AssignHistoryHelper.INSTANCE;
            // Fixed when the listener was built, so every response for that listener renders in
            // the same mode.
            boolean expanded = this.clickListener.expanded;
            Context context = this.clickListener.adapter.context;
            helper.populateAssignRecords(expanded, context, this.clickListener.recordLayout, this.clickListener.listLayout, this.clickListener.loadingLayout, records, this.clickListener.messageType, id -> hasUser(id), id -> nickNameOf(id));
            // Loading is hidden and the list shown only after the records are bound.
            this.clickListener.loadingLayout.setVisibility(View.GONE);
            this.clickListener.listLayout.setVisibility(View.VISIBLE);
            ListView listView = this.clickListener.adapter.listView;
            helper.scrollToBottomDelayed(listView, this.clickListener.adapter.messages, this.clickListener.messageInfo);
        } else {
            // On a null or empty response the layouts keep their current visibility.
            ToastUtils.showStringRes(this.clickListener.adapter.context, R.string.Qh);
        }

        return null;
    }
}
