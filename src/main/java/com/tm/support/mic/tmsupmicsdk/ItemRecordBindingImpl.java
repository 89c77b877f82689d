/*
 * Binding for one message-record search hit. It maps the root layout and four child views, then
 * writes the bound RecordSearchInfoVm into them when a rebind runs. A single dirty bit tracks the
 * item: setItem and invalidateAll set it and request a rebind, and executeBindings clears it and
 * refreshes all four views at once. A null item clears the texts and shows the default avatar.
 */
package com.tm.support.mic.tmsupmicsdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.tm.support.mic.tmsupmicsdk.bean.RecordSearchInfoVm;
import com.tm.support.mic.tmsupmicsdk.utils.AvatarLoader;

/**
 * Pulls the hit's views out of the mapped bindings array (root is slot 0) and writes the bound
 * RecordSearchInfoVm into them: avatar, sender name, time and the highlighted content.
 */
public class ItemRecordBindingImpl extends ItemRecordBinding {

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are mapped: the root at index 0 and the four tagged children at 1 to 4, in
        // the order the parent constructor takes them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private ItemRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because the item is a plain object whose changes are not observed.
        // Only setItem triggers a rebind.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the binding tags after mapping leaves the views' tags free, and the root alone
        // is then tagged with this binding.
        this.mboundView0.setTag(null);
        this.avatarImage.setTag(null);
        this.nameText.setTag(null);
        this.timeText.setTag(null);
        this.contentText.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and requests the first bind, so the views are filled even if setItem
        // is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 is the only flag in use. It stands for the item and everything derived from
            // it.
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
        // Every id is rejected, including viewModel, so the item must be given through setItem
        // rather than the generic setter.
        return false;
    }

    @Override
    public void setItem(@Nullable RecordSearchInfoVm item) {
        this.item = item;
        synchronized(this) {
            // The flag is raised under the lock that executeBindings uses to read and clear it.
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
            // Taking the flags and clearing them in one locked step means a setItem arriving
            // during the bind raises the bit again and causes another pass, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) == 0) {
            return;
        }
        // One local copy is read for all four views, so a concurrent setItem cannot mix fields
        // from two items in a single pass.
        RecordSearchInfoVm item = this.item;
        // The same drawable is passed for both the placeholder and the fallback, and a null item
        // passes a null URL, so the default avatar shows.
        AvatarLoader.loadAvatar(this.avatarImage, item == null ? null : item.avatarUrl(),
                AppCompatResources.getDrawable(avatarImage.getContext(), R.drawable.We),
                AppCompatResources.getDrawable(avatarImage.getContext(), R.drawable.We));
        TextViewBindingAdapter.setText(this.nameText, item == null ? null : item.showName());
        TextViewBindingAdapter.setText(this.timeText, item == null ? null : item.messageTime());
        TextViewBindingAdapter.setText(this.contentText, item == null ? null : item.getMsgContent());
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll then narrows it to the single
     * item bit before any bind runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
