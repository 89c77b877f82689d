/*
 * Finds the row's views by mapping the inflated layout into an eight-slot array, then redraws them
 * from the bound ConversationVm whenever a rebind runs. One dirty bit in mDirtyFlags, guarded by
 * synchronized(this), links the two sides: setItem and invalidateAll raise it and ask for a
 * rebind, and executeBindings takes and clears it. A rebind with the bit set rewrites every view
 * from the current item, since there are no per-property flags.
 */
package com.tm.support.mic.tmsupmicsdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm;
import com.tm.support.mic.tmsupmicsdk.utils.AvatarLoader;
import com.zennoza.tm.tminner.mtcore.MTCoreData;

/**
 * Pulls the row's views out of the mapped bindings array (root is slot 0) and writes the bound
 * ConversationVm into them: head, name, time, last message, unread count (a dot for a muted chat)
 * and the report flag.
 */
public class ItemmBindingImpl extends ItemmBinding {

    public ItemmBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot count 8 matches the eight views the private constructor casts out of the array, so
        // a layout change must keep these slots and types in step.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, null));
    }

    private ItemmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            );
        this.itemLayout.setTag(null);
        this.avatarImage.setTag(null);
        this.nameText.setTag(null);
        this.timeText.setTag(null);
        this.messageText.setTag(null);
        this.unreadCountView.setTag(null);
        this.reportFlagLayout.setTag(null);
        this.unreadDotView.setTag(null);
        setRootTag(root);
        // Marks the row dirty so the first rebind draws it even if setItem is never called,
        // showing the empty-model defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so the row's model goes in through setItem and not through
        // the generic variable path.
        return false;
    }

    @Override
    public void setItem(@Nullable ConversationVm item) {
        this.item = item;
        synchronized(this) {
            // The OR keeps a bit already raised by an earlier call that has not run yet; the lock
            // pairs with the read-and-clear in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Taking and zeroing the flags under one lock means a setItem that arrives during this
            // pass raises the bit again and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) == 0) {
            return;
        }
        ConversationVm item = this.item;
        String name = null;
        String time = null;
        String message = null;
        String headUrl = null;
        int unread = 0;
        boolean showUnread = false;
        boolean showUnreadCount = false;
        boolean showReportFlag = false;
        // With a null item the defaults stand: empty texts, an unread text of "0", and the count,
        // dot and report flag all hidden.
        if (item != null) {
            name = item.getConversationName();
            time = item.getInitChatTime();
            message = MTCoreData.getDefault().dealWithConversationLastMsg(item.getConversationMessage());
            headUrl = item.getConversationHeadUrl();
            unread = item.getUnread();
            showUnread = item.isConversationShowUnreadTv();
            showUnreadCount = item.isShowUnReadCountStyle();
            showReportFlag = item.isShowReportTip();
        }
        AvatarLoader.loadAvatar(this.avatarImage, headUrl,
                AppCompatResources.getDrawable(avatarImage.getContext(), R.drawable.We),
                AppCompatResources.getDrawable(avatarImage.getContext(), R.drawable.We));
        TextViewBindingAdapter.setText(this.nameText, name);
        TextViewBindingAdapter.setText(this.timeText, time);
        TextViewBindingAdapter.setText(this.messageText, message);
        TextViewBindingAdapter.setText(this.unreadCountView, String.valueOf(unread));
        this.unreadCountView.setVisibility(showUnreadCount ? View.VISIBLE : View.GONE);
        // Count and dot never show together. With showUnread true and showUnreadCount false, the
        // dot is VISIBLE and the count GONE; with showUnreadCount true, the dot is hidden whatever
        // showUnread is.
        this.unreadDotView.setVisibility(showUnread && !showUnreadCount ? View.VISIBLE : View.GONE);
        this.reportFlagLayout.setVisibility(showReportFlag ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll resets it to 0x1 before any
     * binding runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
