/*
 * Backs a list view of conversations. bindData copies the given ConversationVm list into the
 * adapter's own list and keeps the AllConversationVm. getView inflates or reuses a data-bound row,
 * binds it, and reports an exposure event for rows of contact type 3. removeItem drops a row from
 * the local list and also from the AllConversationVm's list, first by equals and then by matching
 * recent contact type and recent id. Call bindData before removeItem, because only bindData sets
 * the AllConversationVm that the shared removal needs.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversion.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.TMSensorEventContent;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm;
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm;
import com.tm.support.mic.tmsupmicsdk.ItemmBinding;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;

import commonutil.StringUtils2;

import greendao.gen.Conversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConversationAdapter extends BaseAdapter {


    /**
     * The adapter owns this list. bindData clears and refills it, so later changes to the caller's
     * list don't show until bindData runs again.
     */
    private final List<ConversationVm> conversationVms = new ArrayList<>();

    /**
     * Overwritten on every getView, so it only refers to the row bound most recently.
     */
    private ConversationVm currentConversationVm;


    private ItemmBinding itemBinding;
    private AllConversationVm allConversationVm;

    /**
     * Positions out of range are ignored and nothing is redrawn. With 3 rows, position 3 does
     * nothing, while position 1 removes the middle row from both lists and then redraws.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < getCount()) {
            ConversationVm remove = conversationVms.remove(position);
            if (StringUtils2.isNotEmpty(allConversationVm) && StringUtils2.isNotEmpty(remove)) {
                removeConversation(remove);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Tries list.remove by equals first. If that finds nothing, it removes only the first entry
     * whose conversation has the same recent contact type and recent id. That fallback is skipped
     * when the type or the id is empty.
     */
    private void removeConversation(ConversationVm conversationVm) {
        List<ConversationVm> list = allConversationVm.getConversations();
        boolean remove = list.remove(conversationVm);
        if (remove) return;
        Conversation conversation = conversationVm.getConversation();
        if (!StringUtils2.isEmpty(conversation) &&
                !StringUtils2.isEmpty(conversation.getRecentContactType()) &&
                !StringUtils2.isTextEmpty(conversation.getRecentId())
        ) {

            // The scan and the iterator removal run under a lock on the shared list, so other code
            // that locks the same list can't change it during the loop.
            synchronized (list) {
                for (Iterator<ConversationVm> iterator = list.iterator(); iterator.hasNext(); ) {
                    ConversationVm next1 = iterator.next();
                    Conversation conversationIn = next1.getConversation();
                    if (StringUtils2.isNotEmpty(conversationIn) && conversation.getRecentContactType().equals(conversationIn.getRecentContactType()) &&
                            conversation.getRecentId().equals(conversationIn.getRecentId())
                    ) {
                        iterator.remove();
                        return;
                    }
                }
            }
        }
    }

    /**
     * 上报会话排名埋点
     *
     * @param chatUserType 会话类型
     * @param contactIndex 会话在列表中的位置
     */
    public void trackRankClick(int chatUserType, int contactIndex) {

        if(AppConfig2.isTrackDisabled()){
            return;
        }

        // Only contact type 3 is reported. The rank is the zero-based list position as a string,
        // so position 4 sends "4".
        if (chatUserType == 3) {
            TMSensorEventContent tmSensorEventContent = new TMSensorEventContent();
            tmSensorEventContent.setTrackId(ThemeUtils.getTrackId());
            tmSensorEventContent.setRankNumber("" + contactIndex);
            tmSensorEventContent.setModule("message list");
            tmSensorEventContent.setScreen(ConversationAdapter.class.getName());
            TmTrackReporter.trackContentExpose(tmSensorEventContent);
        }
    }


    /**
     * A null AllConversationVm leaves the rows and the stored state unchanged. A null or empty
     * list leaves the adapter with no rows but still stores the new AllConversationVm.
     */
    public void bindData(AllConversationVm allConversationVm, List<ConversationVm> conversationVms) {
        if (allConversationVm == null) return;
        this.allConversationVm = allConversationVm;
        this.conversationVms.clear();
        if (StringUtils2.isNotEmpty(conversationVms)) {
            this.conversationVms.addAll(conversationVms);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversationVms.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position out of range instead of throwing.
        if (position >= 0 && position < conversationVms.size()) {
            return conversationVms.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The binding is stored as the root view's tag, so a recycled view reuses it instead of
        // inflating again.
        if (convertView == null) {
            itemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.S5, parent, false);
            itemBinding.getRoot().setTag(itemBinding);
        } else {
            itemBinding = (ItemmBinding) convertView.getTag();
        }
        currentConversationVm = conversationVms.get(position);


        // Exposure tracking runs on every bind, so a row scrolled back into view is reported
        // again.
        Conversation conversation = currentConversationVm.getConversation();
        if (!StringUtils2.isEmpty(conversation) && !StringUtils2.isEmpty(conversation.getRecentContactType())) {
            trackRankClick(conversation.getRecentContactType(), position);
        }

        itemBinding.setItem(currentConversationVm);
        itemBinding.executePendingBindings();
        return itemBinding.getRoot();
    }
}
