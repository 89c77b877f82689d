/*
 * Keeps dirty bits for the view model and pushes its click listener to the confirm button when the
 * bindings run. Bit 0x1 marks a new view model and bit 0x2 a full invalidation. setViewModel and
 * invalidateAll set them under the object's lock and request a rebind. executeBindings takes and
 * clears them under the same lock before applying them.
 */
package com.britevik.suppliers.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.britevik.suppliers.business.register.success.RegisterSuccessViewModel;

/**
 * Binds the registration success layout to a RegisterSuccessViewModel: the confirm button gets
 * the view model's click listener.
 */
public class ActivityRegisterSuccessBindingImpl extends ActivityRegisterSuccessBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No included layouts or extra id table are used.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ActivityRegisterSuccessBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are two bound views: index 0 is the root LinearLayout and index 1 the confirm
        // button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityRegisterSuccessBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.confirmButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first execution applies the listener even without a view model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 61 is accepted; any other id returns false and changes nothing.
        if (61 == variableId) {
            setViewModel((RegisterSuccessViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable RegisterSuccessViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers are told of property 61 and a rebind is requested; the button updates when it
        // runs.
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding watches no observable fields, so no field change marks it dirty.
        return false;
    }

    /**
     * The listener is read when the bindings run, so a listener set on the view model after that
     * reaches the button only on the next rebind.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RegisterSuccessViewModel viewModel = this.viewModel;
        View.OnClickListener clickListener = null;
        // The mask 0x3 covers both a new view model and a full invalidation.
        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                clickListener = viewModel.getClickListener();
            }
            // Without a view model the listener is null, which clears any earlier one from the
            // button.
            this.confirmButton.setOnClickListener(clickListener);
        }
    }
}
