/*
 * Connects the common_title views to the three variables through a dirty-bit scheme. Each setter
 * stores its value, sets its own bit under the instance lock (0x1 color, 0x2 listener, 0x4 title),
 * notifies the property change and requests a rebind. executeBindings later takes and clears the
 * bits, then updates only the views whose bit or the invalidate-all bit 0x8 is set. The listener
 * goes to the back button's clicks, the color becomes a drawable on the back button, and the text
 * goes to titleView.
 */
package com.britevik.suppliers.components.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.britevik.suppliers.components.R;
import com.britevik.suppliers.components.BindingVariables;

public class CommonTitleBindingImpl extends CommonTitleBinding {


    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // view id -> index in the bindings array
    static {
        sIncludes = null;
        // Only views that have ids get slots 3 to 12 here; slots 0 to 2 (root, back button, title)
        // are filled from their binding tags, which the constructor then clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.containerLayout, 3);
        sViewsWithIds.put(R.id.loadingBar, 4);
        sViewsWithIds.put(R.id.actionLayout, 5);
        sViewsWithIds.put(R.id.shareButton, 6);
        sViewsWithIds.put(R.id.favoriteButton, 7);
        sViewsWithIds.put(R.id.searchButton, 8);
        sViewsWithIds.put(R.id.moreButton, 9);
        sViewsWithIds.put(R.id.closeButton, 10);
        sViewsWithIds.put(R.id.subtitleView, 11);
        sViewsWithIds.put(R.id.rightTextView, 12);
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll immediately replaces it with
     * 0x8.
     */
    private long mDirtyFlags = -1L;

    public CommonTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the size of the bindings array, covering slots 0 through 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private CommonTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable local fields, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.TextView) bindings[2]
                , (android.widget.ProgressBar) bindings[4]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[12]
                , (android.widget.RelativeLayout) bindings[0]
        );
        this.backButton.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout.setTag(null);
        // Links this binding to the root view so it can later be found from that view.
        setRootTag(root);
        // Ensures the first executeBindings pushes all three variables, even while they are still
        // null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough: 0x8 is contained in all three masks in executeBindings,
            // so everything is rebound.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false, and a value of the wrong type throws ClassCastException at the
        // cast.
        if (BindingVariables.backgroundColor == variableId) {
            setBackgroundColor((Integer) variable);
        } else if (BindingVariables.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else if (BindingVariables.titleText == variableId) {
            setTitleText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBackgroundColor(@Nullable Integer BackgroundColor) {
        this.backgroundColor = BackgroundColor;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.backgroundColor);
        super.requestRebind();
    }

    @Override
    public void setTitleText(@Nullable String TitleText) {
        this.titleText = TitleText;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.titleText);
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.clickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setter that runs during
            // binding sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer backgroundColor = this.backgroundColor;
        View.OnClickListener clickListener = this.clickListener;
        String titleText = this.titleText;

        // each variable is rebound when its own flag or the invalidate-all flag (0x8) is set
        long dirtyFlagsBackgroundColor = dirtyFlags & 0x9L;
        // Example: after only setTitleText, dirtyFlags is 0x4; 0x4 & 0x9 = 0 and 0x4 & 0xa = 0,
        // while 0x4 & 0xc = 0x4, so only titleView is updated.
        long dirtyFlagsClickListener = dirtyFlags & 0xaL;
        long dirtyFlagsTitleText = dirtyFlags & 0xcL;
        if (dirtyFlagsClickListener != 0) {
            this.backButton.setOnClickListener(clickListener);
        }
        if (dirtyFlagsBackgroundColor != 0) {
            // A null color unboxes to 0, a fully transparent ARGB value, and becomes the back
            // button's drawable.
            ImageViewBindingAdapter.setImageDrawable(this.backButton, Converters.convertColorToDrawable(ViewDataBinding.safeUnbox(backgroundColor)));
        }
        if (dirtyFlagsTitleText != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, titleText);
        }
    }
}
