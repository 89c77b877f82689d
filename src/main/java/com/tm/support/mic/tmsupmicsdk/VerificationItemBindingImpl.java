/*
 * Implements the verification item binding. It maps the inflated views into fields, watches the
 * VerificationVm for change notifications, and copies the model's texts, avatar and visibility
 * flags into the views when the library runs executeBindings. Its state is one dirty-flag word
 * guarded by synchronizing on this: setViewModel and change events set bit 0x1, invalidateAll sets
 * bit 0x2, and executeBindings takes and clears the word before it reads the model. Either bit
 * refreshes every view at once, since there are no per-property update paths.
 */
package com.tm.support.mic.tmsupmicsdk;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tm.support.mic.tmsupmicsdk.utils.AvatarLoader;

public class VerificationItemBindingImpl extends VerificationItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views that have no binding expressions are found by ID and put in slots 8 to 11 of the
        // 12-slot bindings array; slots 0 to 7 come from the layout's binding tags.
        sViewsWithIds.put(R.id.xw, 8);
        sViewsWithIds.put(R.id.qf, 9);
        sViewsWithIds.put(R.id.Rr, 10);
        sViewsWithIds.put(R.id.O5, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public VerificationItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 12-entry array, one slot for each view the layout
        // tracks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private VerificationItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count for the single observed model, then hands each slot to
        // its field, for example slot 5 to agreedText and slot 11 to actionText; the order must
        // match the base constructor's parameters.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            );
        // Clears the tags that mapBindings used to find the bound views; views found by ID had no
        // such tag to clear.
        this.agreedText.setTag(null);
        this.timeText.setTag(null);
        this.messageText.setTag(null);
        this.avatarImage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameText.setTag(null);
        this.statusText.setTag(null);
        this.buttonLayout.setTag(null);
        // Stores this binding on root so DataBindingUtil can find it again from that view.
        setRootTag(root);
        // Forces a full first bind even before any model is set; executeBindings then shows the
        // null-model state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means refresh everything and replaces the word rather than ORing into
                // it; this loses nothing, because 0x1 and 0x2 trigger the same full update.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Starts true because mDirtyFlags begins with all bits set, and stays true until
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted and any other id returns false; a variable of another type
        // makes the cast throw ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((com.tm.support.mic.tmsupmicsdk.bean.VerificationVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.tm.support.mic.tmsupmicsdk.bean.VerificationVm ViewModel) {
        // Slot 0 moves the change listener from the old model to the new one, so notifications
        // from a replaced model no longer mark this binding dirty.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the viewModel property changed; the views wait for
        // the rebind requested next.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only slot 0 is registered, so any other id returns false and causes no rebind.
                return onViewModelChanged((com.tm.support.mic.tmsupmicsdk.bean.VerificationVm) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(com.tm.support.mic.tmsupmicsdk.bean.VerificationVm ViewModel, int fieldId) {
        switch (fieldId) {
            // Only a change of all properties (BR._all) marks the item dirty; a notification that
            // names one specific property returns false and leaves the views as they are.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so a change that arrives while the views
            // are being written sets new bits and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelDisplayName = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreedViewVisibleViewGONE = 0;
        java.lang.String viewModelShowVerifyTime = null;
        java.lang.String viewModelIsShowRefuseAndAgree = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreedViewGONEViewVisible = 0;
        com.tm.support.mic.tmsupmicsdk.bean.VerificationVm viewModel = this.viewModel;
        java.lang.String viewModelShowExtMsg = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreeAndRefuseViewVisibleViewGONE = 0;
        boolean viewModelIsShowAgreeAndRefuse = false;
        java.lang.String viewModelAvatarUrl = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreed = false;

        // Mask 0x3 covers both the model bit 0x1 and the full-refresh bit 0x2; if neither is set,
        // no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model every read is skipped, so the strings stay null and the flags
                // stay false: agreedText and buttonLayout end up GONE and statusText is VISIBLE
                // with empty text.
                if (viewModel != null) {
                    // read viewModel.showExtMsg()
                    viewModelShowExtMsg = viewModel.showExtMsg();
                    // read viewModel.isShow_agreed()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreed = viewModel.isShow_agreed();
                    // read viewModel.showVerifyTime()
                    viewModelShowVerifyTime = viewModel.showVerifyTime();
                    // read viewModel.displayName()
                    viewModelDisplayName = viewModel.displayName();
                    // read viewModel.isShow_refuse_and_agree()
                    viewModelIsShowRefuseAndAgree = viewModel.isShow_refuse_and_agree();
                    // read viewModel.avatarUrl()
                    viewModelAvatarUrl = viewModel.avatarUrl();
                    // read viewModel.isShow_agree_and_refuse()
                    viewModelIsShowAgreeAndRefuse = viewModel.isShow_agree_and_refuse();
                }
            if((dirtyFlags & 0x3L) != 0) {
                // Records in extra bits which branch of the isShow_agreed choice was taken; only
                // the 0x3 test guards the view writes below.
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreed) {
                        dirtyFlags |= 0xa0L;
                }
                else {
                        dirtyFlags |= 0x50L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelIsShowAgreeAndRefuse) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read viewModel.isShow_agreed() ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreedViewVisibleViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.isShow_agreed() ? View.GONE : View.VISIBLE
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreedViewGONEViewVisible = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreed) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read viewModel.isShow_agree_and_refuse() ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreeAndRefuseViewVisibleViewGONE = ((viewModelIsShowAgreeAndRefuse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Every view is written from one snapshot of the model. For example, isShow_agreed true
        // gives agreedText VISIBLE and statusText GONE, and false gives the reverse, while
        // buttonLayout follows isShow_agree_and_refuse alone.
        if ((dirtyFlags & 0x3L) != 0) {

                this.agreedText.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreedViewVisibleViewGONE);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, viewModelShowVerifyTime);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, viewModelShowExtMsg);
                  // AvatarLoader receives the image view, the URL (null when there is no model)
                  // and the same R.drawable.We drawable for both of its last two arguments.
                  AvatarLoader.loadAvatar(this.avatarImage,
                        (java.lang.String) viewModelAvatarUrl,
                          androidx.appcompat.content.res.AppCompatResources.getDrawable(avatarImage.getContext(), R.drawable.We),
                          androidx.appcompat.content.res.AppCompatResources.getDrawable(avatarImage.getContext(), R.drawable.We));
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, viewModelDisplayName);
                // statusText takes its text from isShow_refuse_and_agree, which returns a String
                // here, while its visibility depends on isShow_agreed.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, viewModelIsShowRefuseAndAgree);
                this.statusText.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreedViewGONEViewVisible);
                this.buttonLayout.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreeAndRefuseViewVisibleViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
