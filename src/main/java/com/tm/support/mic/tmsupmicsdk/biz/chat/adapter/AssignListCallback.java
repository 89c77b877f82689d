/*
 * Renders the assignment records that arrive from the server after an AssignListClickListener
 * found no cached history, or shows the Qh toast when none come back. Every view, the context and
 * the user map are reached through that listener and its adapter, so this callback updates the
 * same rows the click was made on. Nicknames resolve only for ids already in userInfoMap, which
 * AssignListUserCallback fills.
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

class AssignListCallback implements Function1<List<AssignRecordItem>, Unit> {
    final AssignListClickListener clickListener;

    AssignListCallback(AssignListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Membership test handed to the helper; keys are chat domain user ids as stored by the user
     * callback.
     */
    private Boolean hasUser(String id) {
        return this.clickListener.adapter.userInfoMap.containsKey(id);
    }

    private String nickNameOf(String id) {
        // Looks the id up twice and yields null when it is absent or mapped to null, so the helper
        // can receive a null nickname.
        return this.clickListener.adapter.userInfoMap.get(id) != null ? this.clickListener.adapter.userInfoMap.get(id).getChatUserNickName() : null;
    }

    @Override
    public Unit invoke(List<AssignRecordItem> assignRecordItems) {
        if (assignRecordItems != null && !assignRecordItems.isEmpty()) {
            AssignHistoryHelper helper = AssignHistoryHelper.INSTANCE;
            Context context = this.clickListener.adapter.context;
            helper.showAssignRecords(context, this.clickListener.recordLayout, this.clickListener.listLayout, this.clickListener.loadingLayout, assignRecordItems, this.clickListener.messageType, id -> hasUser(id), id -> nickNameOf(id));
            // Swaps the loading row for the list only after the records are bound.
            this.clickListener.loadingLayout.setVisibility(View.GONE);
            this.clickListener.listLayout.setVisibility(View.VISIBLE);
            ListView listView = this.clickListener.adapter.listView;
            helper.scrollToBottomDelayed(listView, this.clickListener.adapter.messages, this.clickListener.messageInfo);
        } else {
            // A null or empty response leaves the loading and list rows untouched and only shows
            // the toast.
            ToastUtils.showStringRes(this.clickListener.adapter.context, R.string.Qh);
        }

        return null;
    }
}
