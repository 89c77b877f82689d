/*
 * Concrete binding for common_title that tracks which of the three variables changed in a bit mask
 * and, on rebind, updates only the views tied to those bits. The constructor maps the inflated
 * hierarchy into a 13-slot array, casts each slot into the base fields, then invalidates
 * everything so the first pass sets all views. Each setter stores the value, sets its bit under
 * the object's lock, notifies listeners and requests a rebind. executeBindings takes and clears
 * the mask under the same lock, then applies icon, click listener and title as their bits allow.
 */
package com.britevik.suppliers.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.britevik.suppliers.R;
import com.tm.support.mic.tmsupmicsdk.utils.ViewUtils;

public class CommonTitleBindingImpl extends CommonTitleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 0 to 2 are not listed because the
        // root, back icon and title text are located as bound views, as the constructor's casts
        // show.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.common_ll_title_back, 3);
        sViewsWithIds.put(R.id.common_title_progressbar, 4);
        sViewsWithIds.put(R.id.common_title_ll, 5);
        sViewsWithIds.put(R.id.common_title_function1, 6);
        sViewsWithIds.put(R.id.common_title_function2, 7);
        sViewsWithIds.put(R.id.common_title_function3, 8);
        sViewsWithIds.put(R.id.common_title_function4, 9);
        sViewsWithIds.put(R.id.common_title_function5, 10);
        sViewsWithIds.put(R.id.common_title_text_function, 11);
        sViewsWithIds.put(R.id.common_title_text_function_additional, 12);
    }

    // dirty flags: 0x1 iconRes, 0x2 clickListener, 0x4 title, 0x8 invalidate all
    private long mDirtyFlags = -1L;

    public CommonTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array size, covering slots 0 through 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private CommonTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[3]
                , (ImageView) bindings[1]
                , (ImageView) bindings[6]
                , (ImageView) bindings[7]
                , (ImageView) bindings[8]
                , (ImageView) bindings[9]
                , (ImageView) bindings[10]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[2]
                , (ProgressBar) bindings[4]
                , (TextView) bindings[11]
                , (TextView) bindings[12]
                , (RelativeLayout) bindings[0]
        );
        // Tags used to find bound views are cleared once mapping is done, leaving each view's tag
        // free.
        this.backIcon.setTag(null);
        this.titleText.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Without this first invalidation the views would keep their layout defaults until some
        // setter ran.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 alone is enough, since every mask tested in executeBindings includes 0x8.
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
        // 7, 6 and 52 are the same ids each setter passes to notifyPropertyChanged; any other id
        // returns false so the caller knows the variable does not belong here.
        if (7 == variableId) {
            setIconRes((Integer) variable);
        }
        else if (6 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else if (52 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIconRes(@Nullable Integer IconRes) {
        this.iconRes = IconRes;
        synchronized(this) {
            // The bit is set under the lock that executeBindings holds while taking and clearing
            // the mask, so a change cannot be lost between the two.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.title = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no field change ever
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and zeroed together; a setter running after this sets its bit
            // again and asks for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer iconRes = this.iconRes;
        android.view.View.OnClickListener clickListener = this.clickListener;
        java.lang.String title = this.title;

        int iconResInt0 = 0;
        // 0x9 is iconRes (0x1) or full invalidation (0x8). safeUnbox turns a null iconRes into 0.
        // Example: after only setIconRes the mask is 0x1, so 0x1 & 0x9 is nonzero and the image
        // updates, while 0x1 & 0xa is 0, leaving the listener as it was.
        if ((dirtyFlags & 0x9L) != 0) {
                // read iconRes
                iconResInt0 = safeUnbox(iconRes);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            ViewUtils.setImageResource(this.backIcon, iconResInt0);
        }
        // 0xa is clickListener (0x2) or invalidation (0x8); a null listener is applied too.
        if ((dirtyFlags & 0xaL) != 0) {
            this.backIcon.setOnClickListener(clickListener);
        }
        // 0xc is title (0x4) or invalidation (0x8).
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }
}
