/*
 * Binds a settings screen layout to three sources: a LoginUserInfoManager, a ConfigsManager and a
 * SettingViewModel. Each setter stores its object, sets its bit in mDirtyFlags and asks for a
 * rebind. Each of the view model's five observable fields also sets its own bit when it changes.
 * executeBindings then takes and clears those bits, reads only the values whose bits are set, and
 * writes click listeners, texts, a text colour and visibilities to the views. All access to
 * mDirtyFlags is synchronized on the binding, so setters and field callbacks may arrive while a
 * binding pass is running.
 */
package com.britevik.suppliers.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.setting.SettingViewModel;
import com.britevik.suppliers.manager.ConfigsManager;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;

/**
 * Holds the views that take bound values but have no field in the base class. Each slot is filled
 * once in the constructor, and every value the binding pass reads from mDirtyFlags comes from the
 * bit layout decoded in the comments below.
 */
public class ActivitySettingBindingImpl extends ActivitySettingBinding {

    /**
     * Null because the layout includes no other bound layouts, so mapBindings has nothing to nest.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array, for views that are located by their android id
     * rather than by a binding tag; slots 28 to 42 are filled this way.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.setting_label_first, 28);
        sViewsWithIds.put(R.id.setting_label_second, 29);
        sViewsWithIds.put(R.id.setting_label_third, 30);
        sViewsWithIds.put(R.id.setting_label_fourth, 31);
        sViewsWithIds.put(R.id.setting_label_fifth, 32);
        sViewsWithIds.put(R.id.setting_label_sixth, 33);
        sViewsWithIds.put(R.id.setting_label_seventh, 34);
        sViewsWithIds.put(R.id.setting_label_eighth, 35);
        sViewsWithIds.put(R.id.setting_label_ninth, 36);
        sViewsWithIds.put(R.id.setting_label_tenth, 37);
        sViewsWithIds.put(R.id.setting_label_eleventh, 38);
        sViewsWithIds.put(R.id.setting_label_twelfth, 39);
        sViewsWithIds.put(R.id.setting_divider, 40);
        sViewsWithIds.put(R.id.setting_extra_layout, 41);
        sViewsWithIds.put(R.id.setting_tip_text, 42);
    }
    /**
     * Every private view field is final and taken from a fixed slot of the bindings array, so the
     * slot numbers in the constructor must match those used by mapBindings.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout containerLayout;
    @androidx.annotation.NonNull
    private final com.britevik.suppliers.components.view.IconFontTextView iconArrow;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout accountLayout;
    @androidx.annotation.NonNull
    private final android.view.View accountDivider;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout passwordLayout;
    @androidx.annotation.NonNull
    private final android.view.View passwordDivider;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout phoneLayout;
    @androidx.annotation.NonNull
    private final android.view.View phoneDivider;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout emailLayout;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout languageLayout;
    @androidx.annotation.NonNull
    private final android.widget.TextView languageText;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout logoutLayout;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout notifyLayout;
    @androidx.annotation.NonNull
    private final android.view.View notifyDivider;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout cacheLayout;
    @androidx.annotation.NonNull
    private final android.widget.TextView cacheText;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout feedbackLayout;
    @androidx.annotation.NonNull
    private final android.view.View feedbackDivider;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout aboutLayout;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout updateLayout;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout signOutLayout;

    public ActivitySettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 43 is the size of the bindings array, covering slots 0 to 42; a layout with more bound
        // or id'd views would need a larger count here and in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private ActivitySettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of local observable ids, 0 to 4, that onFieldChange and
        // updateRegistration use. The views that follow fill the base class's public fields in its
        // parameter order.
        super(bindingComponent, root, 5
            , (android.view.View) bindings[40]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[24]
            );
        // Clearing each tag frees the view's tag once mapBindings has used it to find the view;
        // the same is done for every view that takes a bound value.
        this.itemPrivacy.setTag(null);
        this.containerLayout = (android.widget.LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.iconArrow = (com.britevik.suppliers.components.view.IconFontTextView) bindings[1];
        this.iconArrow.setTag(null);
        this.accountLayout = (android.widget.LinearLayout) bindings[10];
        this.accountLayout.setTag(null);
        this.accountDivider = (android.view.View) bindings[12];
        this.accountDivider.setTag(null);
        this.passwordLayout = (android.widget.LinearLayout) bindings[13];
        this.passwordLayout.setTag(null);
        this.passwordDivider = (android.view.View) bindings[14];
        this.passwordDivider.setTag(null);
        this.phoneLayout = (android.widget.LinearLayout) bindings[16];
        this.phoneLayout.setTag(null);
        this.phoneDivider = (android.view.View) bindings[17];
        this.phoneDivider.setTag(null);
        this.emailLayout = (android.widget.LinearLayout) bindings[18];
        this.emailLayout.setTag(null);
        this.languageLayout = (android.widget.LinearLayout) bindings[19];
        this.languageLayout.setTag(null);
        this.languageText = (android.widget.TextView) bindings[2];
        this.languageText.setTag(null);
        this.logoutLayout = (android.widget.LinearLayout) bindings[20];
        this.logoutLayout.setTag(null);
        this.notifyLayout = (android.widget.LinearLayout) bindings[22];
        this.notifyLayout.setTag(null);
        this.notifyDivider = (android.view.View) bindings[25];
        this.notifyDivider.setTag(null);
        this.cacheLayout = (android.widget.LinearLayout) bindings[26];
        this.cacheLayout.setTag(null);
        this.cacheText = (android.widget.TextView) bindings[27];
        this.cacheText.setTag(null);
        this.feedbackLayout = (android.widget.LinearLayout) bindings[3];
        this.feedbackLayout.setTag(null);
        this.feedbackDivider = (android.view.View) bindings[4];
        this.feedbackDivider.setTag(null);
        this.aboutLayout = (android.widget.LinearLayout) bindings[5];
        this.aboutLayout.setTag(null);
        this.updateLayout = (android.widget.LinearLayout) bindings[6];
        this.updateLayout.setTag(null);
        this.signOutLayout = (android.widget.LinearLayout) bindings[8];
        this.signOutLayout.setTag(null);
        this.textHelp.setTag(null);
        this.itemLanguage.setTag(null);
        this.itemAbout.setTag(null);
        this.itemCompass.setTag(null);
        this.textZip.setTag(null);
        this.textTitle.setTag(null);
        // Links the root view to this binding so it can later be looked up from the view.
        setRootTag(root);
        // Forces a first full pass, so every view gets its value even before any setter is called;
        // this also replaces the all-ones value the field starts with.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is part of every mask tested in executeBindings (0x120, 0x140, 0x180,
                // 0x181 to 0x190 and 0x19f), so this single bit makes every block run. Replacing
                // rather than OR-ing loses nothing for that reason.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Lock matches the writers, so a bit set by a concurrent setter is not missed.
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
        if (2 == variableId) {
            setLoginUserInfoManager((LoginUserInfoManager) variable);
        }
        else if (1 == variableId) {
            setConfigsManager((ConfigsManager) variable);
        }
        else if (45 == variableId) {
            setSettingViewModel((SettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginUserInfoManager(@Nullable LoginUserInfoManager LoginUserInfoManager) {
        // Null is accepted; executeBindings treats a null manager as a non-supplier and skips the
        // advanced-level lookup.
        this.loginUserInfoManager = LoginUserInfoManager;
        synchronized(this) {
            // Bit 0x20 marks the user manager; the masks 0x120 in executeBindings pick it up.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        // Only schedules a pass; the views change when executeBindings runs, not before this
        // method returns.
        super.requestRebind();
    }
    @Override
    public void setConfigsManager(@Nullable ConfigsManager ConfigsManager) {
        this.configsManager = ConfigsManager;
        synchronized(this) {
            // Bit 0x40 marks the configs manager, read through mask 0x140.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setSettingViewModel(@Nullable SettingViewModel SettingViewModel) {
        this.viewModel = SettingViewModel;
        synchronized(this) {
            // Bit 0x80 marks the view model. Every view-model mask (0x180 and up) includes it, so
            // a new view model refreshes all listeners, texts and visibilities and re-registers
            // all five observable fields.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings, so case n must
        // match updateRegistration(n, ...). Returning true lets the base class schedule a rebind;
        // false means the change is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeField0((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeField1((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeField2((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeField3((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeField4((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeField0(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelNotifySettingsStatusObservableBoolean, int fieldId) {
        // Only fieldId 0, the whole-object change an ObservableField reports on set, counts; any
        // other id returns false and schedules nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 is paired with the notifications-enabled field; executeBindings
                    // reads it through mask 0x181.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField1(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelCompassAllowOptionObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 is paired with the widget-enabled field, read through mask 0x182.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField2(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelInWhichCountryObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 is paired with the notice-check red-dot field, read through mask
                    // 0x184.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField3(androidx.databinding.ObservableField<java.lang.String> ViewModelDisplayVersionNameObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x8 is paired with the version text field, read through mask 0x188.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField4(androidx.databinding.ObservableField<java.lang.Integer> ViewModelJoinAdvancedTextColorObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 is paired with the version text colour field, read through mask
                    // 0x190.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot and clears the shared bits under the lock; a change that arrives
            // during this pass sets new bits and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep one consistent set of objects for the whole pass even if a setter
        // replaces a field meanwhile.
        LoginUserInfoManager loginUserInfoManager = this.loginUserInfoManager;
        ConfigsManager configsManager = this.configsManager;
        SettingViewModel viewModel = this.viewModel;

        // visibilities that depend on the logged-in user
        long loginUserInfoManagerDirtyFlags = dirtyFlags & 0x120L;
        // Declared without values and assigned in both branches below; the else branch only gives
        // placeholders.
        boolean loginUserInfoManagerSupplierGuy;
        int isSupplierGuyViewGONEViewVISIBLE;
        int supplierGuyViewGONEViewVISIBLE;
        // Example: after setLoginUserInfoManager alone, dirtyFlags is 0x20, and 0x20 & 0x120 =
        // 0x20, so this block runs.
        if (loginUserInfoManagerDirtyFlags != 0) {
            boolean isSupplierGuy;
            // isTradeSupplier is called twice on purpose, and both results drive different views
            // below. A null manager counts as not a supplier, which makes those views VISIBLE.
            if (loginUserInfoManager != null) {
                isSupplierGuy = loginUserInfoManager.isTradeSupplier();
                loginUserInfoManagerSupplierGuy = loginUserInfoManager.isTradeSupplier();
            } else {
                isSupplierGuy = false;
                loginUserInfoManagerSupplierGuy = false;
            }
            if (loginUserInfoManagerDirtyFlags != 0) {
                if (isSupplierGuy) {
                        // The bits added to the local copy here and in later branches record which
                        // way each test went; of them, only 0x800000 is tested again in this
                        // method.
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x120L) != 0) {
                if (loginUserInfoManagerSupplierGuy) {
                        dirtyFlags |= 0x1000000L;
                        dirtyFlags |= 0x40000L;
                }
                else {
                        // 0x800000L asks for the advanced-level lookup further down
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x20000L;
                }
            }
            if (isSupplierGuy) {
                // GONE for a supplier; this value drives notifyDivider and cacheLayout.
                isSupplierGuyViewGONEViewVISIBLE = View.GONE;
            } else {
                isSupplierGuyViewGONEViewVISIBLE = View.VISIBLE;
            }
            if (loginUserInfoManagerSupplierGuy) {
                // This value drives accountDivider, cacheText, feedbackLayout, feedbackDivider and
                // aboutLayout.
                supplierGuyViewGONEViewVISIBLE = View.GONE;
            } else {
                supplierGuyViewGONEViewVISIBLE = View.VISIBLE;
            }
        } else {
            // 0 equals View.VISIBLE, but these placeholders are not applied, since the writes
            // below also need 0x120.
            isSupplierGuyViewGONEViewVISIBLE = 0;
            supplierGuyViewGONEViewVISIBLE = 0;
            loginUserInfoManagerSupplierGuy = false;
        }

        // Mask 0x140 is the configs-manager bit or the full-invalidate bit.
        long configsManagerDirtyFlags = dirtyFlags & 0x140L;
        int isShowLicenseViewViewVISIBLEViewGONE;
        if (configsManagerDirtyFlags != 0) {
            boolean configsManagerIsShowLicenseView;
            if (configsManager != null) {
                configsManagerIsShowLicenseView = configsManager.isShowLicence();
            } else {
                // A null configs manager counts as hiding the licence, so phoneLayout and
                // phoneDivider become GONE.
                configsManagerIsShowLicenseView = false;
            }
            if (configsManagerDirtyFlags != 0) {
                if (configsManagerIsShowLicenseView) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            // Note the direction: true shows the views, unlike the supplier values above, where
            // true hides them.
            if (!configsManagerIsShowLicenseView) {
                isShowLicenseViewViewVISIBLEViewGONE = View.GONE;
            } else {
                isShowLicenseViewViewVISIBLEViewGONE = View.VISIBLE;
            }
        } else {
            isShowLicenseViewViewVISIBLEViewGONE = 0;
        }

        // Never assigned, so it is the null fallback in the version-colour unboxing below, which
        // then yields 0.
        java.lang.Integer viewModelJoinAdvancedTextColorObservableIntGet = null;
        int viewModelNotifySettingsStatusViewGONEViewVISIBLE;
        int viewModelCompassAllowOptionObservableBooleanViewVISIBLEViewGONE;
        int viewModelInWhichCountryObservableBooleanViewVISIBLEViewGONE;
        int viewModelJoinAdvancedTextColorObservableIntGetInt0;
        java.lang.String viewModelDisplayVersionNameObservableFieldGet;
        View.OnClickListener viewModelHelpBackClass;
        View.OnClickListener viewModelTermConditionBackClass;
        View.OnClickListener viewModelNoticeCheckAppBackClass;
        View.OnClickListener viewModelLogoffClass;
        View.OnClickListener viewModelSignOutClass;
        java.lang.String viewModelLanguageBackLanguageTitle;
        View.OnClickListener viewModelInWhatCountryClass;
        View.OnClickListener viewModelClickCheckUpdateAppClass;
        View.OnClickListener viewModelFillRegistrationFormClass;
        View.OnClickListener viewModelLicenseClass;
        View.OnClickListener viewModelWidgetSettingsClickClass;
        View.OnClickListener viewModelPrivacyBackClass;
        View.OnClickListener viewModelChangePasswordClass;
        View.OnClickListener viewModelCompassClass;
        View.OnClickListener viewModelGoNotifySettingsClass;
        View.OnClickListener viewModelLanguageBackClass;
        View.OnClickListener viewModelJoinAdvancedBackClass;
        View.OnClickListener viewModelChildrenPrivacyBackClass;
        // 0x19f combines the view-model bit, full invalidate and the five field bits (0x1f).
        // Example: a change to the red-dot field alone gives 0x4, which enters here but skips the
        // listener fetch below.
        if ((dirtyFlags & 0x19fL) != 0) {
            // Listeners and the title are fetched only when the view model itself changed or all
            // is invalidated. The nulls from the else branch are never written when only a field
            // bit is set, because the listener writes also need 0x180.
            if ((dirtyFlags & 0x180L) != 0 && viewModel != null) {
                viewModelHelpBackClass = viewModel.getHelpCenterClick();
                viewModelTermConditionBackClass = viewModel.getTermsOfServiceClick();
                viewModelNoticeCheckAppBackClass = viewModel.getNoticeCheckClick();
                viewModelLogoffClass = viewModel.getLogOffClick();
                viewModelSignOutClass = viewModel.getSignoutClick();
                // The title becomes the text of languageText.
                viewModelLanguageBackLanguageTitle = viewModel.getTitle();
                viewModelInWhatCountryClass = viewModel.getPrivacyLinkClick();
                viewModelClickCheckUpdateAppClass = viewModel.getCheckUpdateClick();
                viewModelFillRegistrationFormClass = viewModel.getFilingClick();
                viewModelLicenseClass = viewModel.getNotifySettingsFallbackClick();
                viewModelWidgetSettingsClickClass = viewModel.getWidgetClick();
                viewModelPrivacyBackClass = viewModel.getBackClick();
                viewModelChangePasswordClass = viewModel.getPersonalClick();
                viewModelCompassClass = viewModel.getFeedbackClick();
                viewModelGoNotifySettingsClass = viewModel.getNotifySettingsClick();
                viewModelLanguageBackClass = viewModel.getPrivacyPolicyClick();
                viewModelJoinAdvancedBackClass = viewModel.getJoinAdvancedClick();
                viewModelChildrenPrivacyBackClass = viewModel.getChildPrivacyClick();
            } else {
                viewModelHelpBackClass = null;
                viewModelTermConditionBackClass = null;
                viewModelNoticeCheckAppBackClass = null;
                viewModelLogoffClass = null;
                viewModelSignOutClass = null;
                viewModelLanguageBackLanguageTitle = null;
                viewModelInWhatCountryClass = null;
                viewModelClickCheckUpdateAppClass = null;
                viewModelFillRegistrationFormClass = null;
                viewModelLicenseClass = null;
                viewModelWidgetSettingsClickClass = null;
                viewModelPrivacyBackClass = null;
                viewModelChangePasswordClass = null;
                viewModelCompassClass = null;
                viewModelGoNotifySettingsClass = null;
                viewModelLanguageBackClass = null;
                viewModelJoinAdvancedBackClass = null;
                viewModelChildrenPrivacyBackClass = null;
            }
            // Runs when the notifications field or the view model changed, or on full invalidate.
            long notifySettingsStatusDirtyFlags = dirtyFlags & 0x181L;
            if (notifySettingsStatusDirtyFlags != 0) {
                ObservableField<java.lang.Boolean> viewModelNotifySettingsStatusObservableBoolean;
                if (viewModel != null) {
                    viewModelNotifySettingsStatusObservableBoolean = viewModel.getNotificationsEnabled();
                } else {
                    viewModelNotifySettingsStatusObservableBoolean = null;
                }
                // Registers the current field under local id 0, so its later changes reach
                // onChangeField0. After the view model is replaced, this swaps in the new model's
                // field.
                updateRegistration(0, viewModelNotifySettingsStatusObservableBoolean);
                // safeUnbox turns a null field or a null value into false.
                boolean viewModelNotifySettingsStatusObservableBooleanGet = ViewDataBinding.safeUnbox(viewModelNotifySettingsStatusObservableBoolean != null ? viewModelNotifySettingsStatusObservableBoolean.get() : null);
                if (notifySettingsStatusDirtyFlags != 0) {
                    if (viewModelNotifySettingsStatusObservableBooleanGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // Enabled notifications hide textZip; disabled or unknown shows it.
                if (viewModelNotifySettingsStatusObservableBooleanGet) {
                    viewModelNotifySettingsStatusViewGONEViewVISIBLE = View.GONE;
                } else {
                    viewModelNotifySettingsStatusViewGONEViewVISIBLE = View.VISIBLE;
                }
            } else {
                viewModelNotifySettingsStatusViewGONEViewVISIBLE = 0;
            }
            long compassAllowOptionDirtyFlags = dirtyFlags & 0x182L;
            if (compassAllowOptionDirtyFlags != 0) {
                ObservableField<java.lang.Boolean> viewModelCompassAllowOptionObservableBoolean;
                if (viewModel != null) {
                    viewModelCompassAllowOptionObservableBoolean = viewModel.getWidgetEnabled();
                } else {
                    viewModelCompassAllowOptionObservableBoolean = null;
                }
                // Watched under local id 1, matching onChangeField1.
                updateRegistration(1, viewModelCompassAllowOptionObservableBoolean);
                boolean viewModelCompassAllowOptionObservableBooleanGet = ViewDataBinding.safeUnbox(viewModelCompassAllowOptionObservableBoolean != null ? viewModelCompassAllowOptionObservableBoolean.get() : null);
                if (compassAllowOptionDirtyFlags != 0) {
                    if (viewModelCompassAllowOptionObservableBooleanGet) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                // Only an explicit true shows itemCompass; null or false hides it.
                if (!viewModelCompassAllowOptionObservableBooleanGet) {
                    viewModelCompassAllowOptionObservableBooleanViewVISIBLEViewGONE = View.GONE;
                } else {
                    viewModelCompassAllowOptionObservableBooleanViewVISIBLEViewGONE = View.VISIBLE;
                }
            } else {
                viewModelCompassAllowOptionObservableBooleanViewVISIBLEViewGONE = 0;
            }
            long inWhichCountryDirtyFlags = dirtyFlags & 0x184L;
            if (inWhichCountryDirtyFlags != 0) {
                ObservableField<java.lang.Boolean> viewModelInWhichCountryObservableBoolean;
                if (viewModel != null) {
                    viewModelInWhichCountryObservableBoolean = viewModel.getNoticeCheckRedDot();
                } else {
                    viewModelInWhichCountryObservableBoolean = null;
                }
                // Watched under local id 2, matching onChangeField2.
                updateRegistration(2, viewModelInWhichCountryObservableBoolean);
                boolean viewModelInWhichCountryObservableBooleanGet = ViewDataBinding.safeUnbox(viewModelInWhichCountryObservableBoolean != null ? viewModelInWhichCountryObservableBoolean.get() : null);
                if (inWhichCountryDirtyFlags != 0) {
                    if (viewModelInWhichCountryObservableBooleanGet) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // textHelp is shown only while this field holds true.
                if (!viewModelInWhichCountryObservableBooleanGet) {
                    viewModelInWhichCountryObservableBooleanViewVISIBLEViewGONE = View.GONE;
                } else {
                    viewModelInWhichCountryObservableBooleanViewVISIBLEViewGONE = View.VISIBLE;
                }
            } else {
                viewModelInWhichCountryObservableBooleanViewVISIBLEViewGONE = 0;
            }
            if ((dirtyFlags & 0x188L) != 0) {
                ObservableField<java.lang.String> viewModelDisplayVersionNameObservableField;
                if (viewModel != null) {
                    viewModelDisplayVersionNameObservableField = viewModel.getVersionText();
                } else {
                    viewModelDisplayVersionNameObservableField = null;
                }
                // Watched under local id 3; a null field or value leaves the text null.
                updateRegistration(3, viewModelDisplayVersionNameObservableField);
                if (viewModelDisplayVersionNameObservableField != null) {
                    viewModelDisplayVersionNameObservableFieldGet = viewModelDisplayVersionNameObservableField.get();
                } else {
                    viewModelDisplayVersionNameObservableFieldGet = null;
                }
            } else {
                viewModelDisplayVersionNameObservableFieldGet = null;
            }
            if ((dirtyFlags & 0x190L) != 0) {
                ObservableField<java.lang.Integer> viewModelJoinAdvancedTextColorObservableInt;
                if (viewModel != null) {
                    viewModelJoinAdvancedTextColorObservableInt = viewModel.getVersionTextColor();
                } else {
                    viewModelJoinAdvancedTextColorObservableInt = null;
                }
                // Watched under local id 4, matching onChangeField4.
                updateRegistration(4, viewModelJoinAdvancedTextColorObservableInt);
                // Example: a field holding null, or a null field, gives safeUnbox(null) = 0, and 0
                // is then passed to setTextColor.
                viewModelJoinAdvancedTextColorObservableIntGetInt0 = ViewDataBinding.safeUnbox(viewModelJoinAdvancedTextColorObservableInt != null ? viewModelJoinAdvancedTextColorObservableInt.get() : viewModelJoinAdvancedTextColorObservableIntGet);
            } else {
                viewModelJoinAdvancedTextColorObservableIntGetInt0 = 0;
            }
        } else {
            // No view-model bit is set, so these placeholders stand in; none of them is written
            // below, as every view-model write needs a bit from 0x19f.
            viewModelHelpBackClass = null;
            viewModelTermConditionBackClass = null;
            viewModelNoticeCheckAppBackClass = null;
            viewModelLogoffClass = null;
            viewModelSignOutClass = null;
            viewModelLanguageBackLanguageTitle = null;
            viewModelInWhatCountryClass = null;
            viewModelClickCheckUpdateAppClass = null;
            viewModelFillRegistrationFormClass = null;
            viewModelLicenseClass = null;
            viewModelWidgetSettingsClickClass = null;
            viewModelPrivacyBackClass = null;
            viewModelChangePasswordClass = null;
            viewModelCompassClass = null;
            viewModelGoNotifySettingsClass = null;
            viewModelLanguageBackClass = null;
            viewModelJoinAdvancedBackClass = null;
            viewModelChildrenPrivacyBackClass = null;
            viewModelDisplayVersionNameObservableFieldGet = null;
            viewModelJoinAdvancedTextColorObservableIntGetInt0 = 0;
            viewModelInWhichCountryObservableBooleanViewVISIBLEViewGONE = 0;
            viewModelCompassAllowOptionObservableBooleanViewVISIBLEViewGONE = 0;
            viewModelNotifySettingsStatusViewGONEViewVISIBLE = 0;
        }

        // Computed after both the user-manager block and the view-model block so that it sees the
        // 0x800000 bit that block may have added to the local copy.
        boolean loginUserInfoManagerIsAdvancedLevel;
        // This must stay after the user-manager block, because that block sets 0x800000 only for
        // non-suppliers. isAdvancedLevel is therefore never called for a supplier.
        if ((dirtyFlags & 0x800000L) != 0 && loginUserInfoManager != null) {
            // Called only when the manager is non-null and the user is not a supplier.
            loginUserInfoManagerIsAdvancedLevel = loginUserInfoManager.isAdvancedLevel();
        } else {
            loginUserInfoManagerIsAdvancedLevel = false;
        }
        long advancedLevelDirtyFlags = dirtyFlags & 0x120L;
        int supplierGuyOrAdvancedLevelViewGONEViewVISIBLE;
        if (advancedLevelDirtyFlags != 0) {
            // A supplier is treated as advanced, so the combined value below is GONE for suppliers
            // and for advanced users. Example: a non-supplier with isAdvancedLevel false gives
            // VISIBLE; with true it gives GONE.
            if (loginUserInfoManagerSupplierGuy) {
                loginUserInfoManagerIsAdvancedLevel = true;
            }
            if (advancedLevelDirtyFlags != 0) {
                if (loginUserInfoManagerIsAdvancedLevel) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            supplierGuyOrAdvancedLevelViewGONEViewVISIBLE = loginUserInfoManagerIsAdvancedLevel ? View.GONE : View.VISIBLE;
        } else {
            supplierGuyOrAdvancedLevelViewGONEViewVISIBLE = 0;
        }

        // Listeners change only with the view model or on full invalidate. cacheLayout and
        // cacheText get both a listener here and a visibility from the user block below.
        if ((dirtyFlags & 0x180L) != 0) {
            this.itemPrivacy.setOnClickListener(viewModelGoNotifySettingsClass);
            this.iconArrow.setOnClickListener(viewModelPrivacyBackClass);
            this.accountLayout.setOnClickListener(viewModelLogoffClass);
            this.passwordLayout.setOnClickListener(viewModelChangePasswordClass);
            this.phoneLayout.setOnClickListener(viewModelHelpBackClass);
            this.emailLayout.setOnClickListener(viewModelWidgetSettingsClickClass);
            this.languageLayout.setOnClickListener(viewModelTermConditionBackClass);
            TextViewBindingAdapter.setText(this.languageText, viewModelLanguageBackLanguageTitle);
            this.logoutLayout.setOnClickListener(viewModelNoticeCheckAppBackClass);
            this.notifyLayout.setOnClickListener(viewModelLanguageBackClass);
            this.cacheLayout.setOnClickListener(viewModelInWhatCountryClass);
            this.cacheText.setOnClickListener(viewModelSignOutClass);
            this.feedbackLayout.setOnClickListener(viewModelCompassClass);
            this.updateLayout.setOnClickListener(viewModelFillRegistrationFormClass);
            this.signOutLayout.setOnClickListener(viewModelJoinAdvancedBackClass);
            this.itemLanguage.setOnClickListener(viewModelChildrenPrivacyBackClass);
            this.itemAbout.setOnClickListener(viewModelClickCheckUpdateAppClass);
            this.textZip.setOnClickListener(viewModelLicenseClass);
        }
        // The three supplier-based visibilities are applied together, so they always reflect the
        // same manager.
        if ((dirtyFlags & 0x120L) != 0) {
            this.accountDivider.setVisibility(supplierGuyViewGONEViewVISIBLE);
            // passwordDivider and itemLanguage use the supplier-or-advanced value, not the plain
            // supplier value.
            this.passwordDivider.setVisibility(supplierGuyOrAdvancedLevelViewGONEViewVISIBLE);
            this.notifyDivider.setVisibility(isSupplierGuyViewGONEViewVISIBLE);
            this.cacheLayout.setVisibility(isSupplierGuyViewGONEViewVISIBLE);
            this.cacheText.setVisibility(supplierGuyViewGONEViewVISIBLE);
            this.feedbackLayout.setVisibility(supplierGuyViewGONEViewVISIBLE);
            this.feedbackDivider.setVisibility(supplierGuyViewGONEViewVISIBLE);
            this.aboutLayout.setVisibility(supplierGuyViewGONEViewVISIBLE);
            this.itemLanguage.setVisibility(supplierGuyOrAdvancedLevelViewGONEViewVISIBLE);
        }
        // The licence switch controls phoneLayout and its divider as a pair.
        if ((dirtyFlags & 0x140L) != 0) {
            this.phoneLayout.setVisibility(isShowLicenseViewViewVISIBLEViewGONE);
            this.phoneDivider.setVisibility(isShowLicenseViewViewVISIBLEViewGONE);
        }
        // Each remaining write uses the mask of its own field plus 0x180, so a change to one field
        // touches only its own view.
        if ((dirtyFlags & 0x184L) != 0) {
            this.textHelp.setVisibility(viewModelInWhichCountryObservableBooleanViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            this.itemCompass.setVisibility(viewModelCompassAllowOptionObservableBooleanViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            this.textZip.setVisibility(viewModelNotifySettingsStatusViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            TextViewBindingAdapter.setText(this.textTitle, viewModelDisplayVersionNameObservableFieldGet);
        }
        // Text and colour of textTitle are separate writes, so a change to the colour alone does
        // not reset the text.
        if ((dirtyFlags & 0x190L) != 0) {
            this.textTitle.setTextColor(viewModelJoinAdvancedTextColorObservableIntGetInt0);
        }
    }
    /**
     * Starts with every bit set, which the constructor's invalidateAll then replaces with 0x100.
     * Reads and writes happen only inside synchronized(this), except this initial value.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
