/*
 * Binds the registration screen's views to a RegisterViewModel in both directions, and tracks what
 * changed in one long of bit flags. Each observable the layout reads has a slot from 0 to 21 and a
 * bit of 1 << slot. onFieldChange sets that bit when the observable reports a change, setViewModel
 * adds 0x400000, and invalidateAll resets the mask to 0x800000. executeBindings takes and clears
 * the mask under the object lock, re-reads only the values whose bits are set, moves listener
 * registrations to the observables it read, and pushes text, error styling, visibility, click
 * handlers and the password icon into the views. The InverseBindingListener fields carry edits
 * back from the views into the matching ObservableField, and that in turn raises the field's bit
 * and schedules another pass.
 */
package com.britevik.suppliers.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.register.FormBindingAdapters;
import com.britevik.suppliers.business.register.RegisterModel;
import com.britevik.suppliers.business.register.RegisterViewModel;
import com.britevik.suppliers.components.view.CountryAreaCodeView;

/**
 * The base class receives the checkbox, the six edit texts and the content layout as fields. The
 * other bound views are kept here as final fields. mViewModel, which every listener and
 * executeBindings read, is inherited.
 */
public class ActivityRegisterBindingImpl extends ActivityRegisterBinding  {

    /**
     * Null means the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by resource id rather than by binding tag; here only the content layout, which
     * has no binding expression of its own.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // mapBindings finds all other views by their binding tags, which the constructor later
        // clears with setTag(null).
        sViewsWithIds = new android.util.SparseIntArray();
        // Puts the view with R.id.ll_register_content at index 33, the last of the 34 slots, which
        // the private constructor passes to the base class as a LinearLayout.
        sViewsWithIds.put(R.id.ll_register_content, 33);
    }

    // Inverse Binding Event Handlers
    private InverseBindingListener checkBoxCheckedAttrChanged = new InverseBindingListener() {
        // Runs when the user toggles checkBox, once setListeners in executeBindings has installed
        // it. It copies the new checked state into the view model's agreementChecked field.
        @Override
        public void onChange() {
            // Reads the view first, then walks the view model and the field with null checks. If
            // either is missing, the change is dropped rather than stored, so a toggle before a
            // view model is set does nothing and throws nothing.
            boolean checked = checkBox.isChecked();
            RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                ObservableField<Boolean> agreementChecked = viewModel.getAgreementChecked();
                if (agreementChecked != null) {
                    // The set notifies slot 18, so onChangeViewModelAgreementChecked raises bit
                    // 0x40000. The next pass calls setChecked with this same value, which leaves
                    // the box alone because its state already matches.
                    agreementChecked.set(checked);
                }
            }
        }
    };
    /**
     * Copies firstEditText's text into inputForm's comNameCn field on every edit. The chain of
     * view model, inputForm and field is checked for null at each link, and the edit is ignored if
     * any link is absent.
     */
    private InverseBindingListener firstEditTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // getTextString turns the view's CharSequence into a String. mViewModel is read once
            // into a local so the null check and the calls after it use the same reference.
            String text = TextViewBindingAdapter.getTextString(firstEditText);
            RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                RegisterModel inputForm = viewModel.getInputForm();
                if (inputForm != null) {
                    ObservableField<String> field = inputForm.getComNameCnField();
                    if (field != null) {
                        // Raises bit 0x800 through onChangeInputFormComNameCnField. The rebind
                        // calls setText on firstEditText with the same string, and the adapter
                        // skips it because the contents match, so typing is not interrupted.
                        field.set(text);
                    }
                }
            }
        }
    };
    /**
     * Same path as firstEditTextTextAttrChanged, but for secondEditText and inputForm's comNameEn
     * field, whose change bit is 0x100000.
     */
    private InverseBindingListener secondEditTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(secondEditText);
            RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                RegisterModel inputForm = viewModel.getInputForm();
                if (inputForm != null) {
                    ObservableField<String> field = inputForm.getComNameEnField();
                    if (field != null) {
                        // Slot 20 then marks 0x100000, which refreshes secondEditText's text and
                        // the visibility of the comNameEn clear icon mboundView17.
                        field.set(text);
                    }
                }
            }
        }
    };
    /**
     * thirdEditText feeds inputForm's email field. Its bit 0x2 refills the text and also
     * re-evaluates the visibility of the email clear icon mboundView4.
     */
    private InverseBindingListener thirdEditTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(thirdEditText);
            RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                RegisterModel inputForm = viewModel.getInputForm();
                if (inputForm != null) {
                    ObservableField<String> field = inputForm.getEmailField();
                    if (field != null) {
                        field.set(text);
                    }
                }
            }
        }
    };
    /**
     * Unlike the edit-text listeners, this one watches mboundView10, the TextView that shows the
     * password error. It writes that view's text into errorForm's password field, not inputForm's.
     */
    private InverseBindingListener mboundView10TextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(mboundView10);
            RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                RegisterModel errorForm = viewModel.getErrorForm();
                if (errorForm != null) {
                    ObservableField<String> field = errorForm.getPasswordField();
                    if (field != null) {
                        // Raises bit 0x20. That re-runs setText and setEmptyErrStyle on
                        // mboundView10 and setEditErrBackground on the password row mboundView6.
                        field.set(text);
                    }
                }
            }
        }
    };
    /**
     * Mirrors the text of mboundView14, the name error line, into errorForm's name field. The
     * field's bit 0x4000 restyles mboundView14 and the name row mboundView11.
     */
    private InverseBindingListener mboundView14TextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(mboundView14);
            RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                RegisterModel errorForm = viewModel.getErrorForm();
                if (errorForm != null) {
                    ObservableField<String> field = errorForm.getNameField();
                    if (field != null) {
                        field.set(text);
                    }
                }
            }
        }
    };
    /**
     * Mirrors mboundView18's text into errorForm's comNameEn field. Bit 0x10000 then refreshes
     * mboundView18 and the background of row mboundView15.
     */
    private InverseBindingListener mboundView18TextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(mboundView18);
            RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                RegisterModel errorForm = viewModel.getErrorForm();
                if (errorForm != null) {
                    ObservableField<String> field = errorForm.getComNameEnField();
                    if (field != null) {
                        field.set(text);
                    }
                }
            }
        }
    };
    /**
     * mboundView23, a CountryAreaCodeView, is passed where a TextView is expected. Its text goes
     * to inputForm's areaCode field, whose bit 0x1000 only drives setText back on the same view.
     */
    private InverseBindingListener mboundView23TextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(mboundView23);
            RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                RegisterModel inputForm = viewModel.getInputForm();
                if (inputForm != null) {
                    ObservableField<String> field = inputForm.getAreaCodeField();
                    if (field != null) {
                        field.set(text);
                    }
                }
            }
        }
    };
    /**
     * Mirrors mboundView26's text into errorForm's mobile field. Bit 0x100 then restyles
     * mboundView26 and the background of the mobile row mboundView22.
     */
    private InverseBindingListener mboundView26TextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(mboundView26);
            RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                RegisterModel errorForm = viewModel.getErrorForm();
                if (errorForm != null) {
                    ObservableField<String> field = errorForm.getMobileField();
                    if (field != null) {
                        field.set(text);
                    }
                }
            }
        }
    };
    /**
     * Mirrors mboundView30's text into errorForm's agreeRule field. Bit 0x8 touches only
     * mboundView30 itself, because no row background or error flag reads agreeRule.
     */
    private InverseBindingListener mboundView30TextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(mboundView30);
            RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                RegisterModel errorForm = viewModel.getErrorForm();
                if (errorForm != null) {
                    ObservableField<String> field = errorForm.getAgreeRuleField();
                    if (field != null) {
                        field.set(text);
                    }
                }
            }
        }
    };
    /**
     * Mirrors mboundView5's text into errorForm's email field. Bit 0x20000 restyles mboundView5
     * and the email row mboundView2.
     */
    private InverseBindingListener mboundView5TextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(mboundView5);
            RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                RegisterModel errorForm = viewModel.getErrorForm();
                if (errorForm != null) {
                    ObservableField<String> field = errorForm.getEmailField();
                    if (field != null) {
                        field.set(text);
                    }
                }
            }
        }
    };
    /**
     * sixthEditText feeds inputForm's mobile field. Bit 0x80000 refills that text and re-evaluates
     * the mobile clear icon mboundView25, and it also makes the pass re-read mobileError.
     */
    private InverseBindingListener sixthEditTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(sixthEditText);
            RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                RegisterModel inputForm = viewModel.getInputForm();
                if (inputForm != null) {
                    ObservableField<String> field = inputForm.getMobileField();
                    if (field != null) {
                        field.set(text);
                    }
                }
            }
        }
    };
    /**
     * seventhEditText feeds inputForm's name field. Bit 0x4 refills that text and re-evaluates the
     * name clear icon mboundView13 together with nameError.
     */
    private InverseBindingListener seventhEditTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(seventhEditText);
            RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                RegisterModel inputForm = viewModel.getInputForm();
                if (inputForm != null) {
                    ObservableField<String> field = inputForm.getNameField();
                    if (field != null) {
                        field.set(text);
                    }
                }
            }
        }
    };
    /**
     * xEditText feeds inputForm's password field. Bit 0x10 refills the text and the password clear
     * icon mboundView8. Whether the typed characters are shown comes from the separate
     * passwordVisible field.
     */
    private InverseBindingListener xEditTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(xEditText);
            RegisterViewModel viewModel = mViewModel;
            if (viewModel != null) {
                RegisterModel inputForm = viewModel.getInputForm();
                if (inputForm != null) {
                    ObservableField<String> field = inputForm.getPasswordField();
                    if (field != null) {
                        field.set(text);
                    }
                }
            }
        }
    };
    // dirty flags
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Back button; executeBindings gives it the view model's back click listener, or null when
     * there is no view model.
     */
    @NonNull
    private final android.widget.ImageView mboundView1;
    /**
     * Password error text. It shows errorForm's password string and also writes its own text back
     * through mboundView10TextAttrChanged.
     */
    @NonNull
    private final android.widget.TextView mboundView10;
    /**
     * Name row container. Its background depends on both the name error string and the nameError
     * flag.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView11;
    /**
     * Name clear icon. Its visibility comes from the typed name and nameError, and its click from
     * onClearNameClick.
     */
    @NonNull
    private final android.widget.ImageView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView14;
    /**
     * comNameEn row container, styled from errorForm's comNameEn string and comNameEnError.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView15;
    /**
     * comNameEn clear icon, wired to onClearComNameEnClick.
     */
    @NonNull
    private final android.widget.ImageView mboundView17;
    @NonNull
    private final android.widget.TextView mboundView18;
    /**
     * comNameCn row container. Unlike the other rows, it has no error TextView; errorForm's
     * comNameCn string reaches only this background.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView19;
    /**
     * Email row container, styled from errorForm's email string and emailError.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    /**
     * comNameCn clear icon, wired to onClearComNameCnClick.
     */
    @NonNull
    private final android.widget.ImageView mboundView21;
    /**
     * Mobile row container, styled from errorForm's mobile string and mobileError.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView22;
    /**
     * Area code view, two-way bound to inputForm's areaCode field with no error styling.
     */
    @NonNull
    private final com.britevik.suppliers.components.view.CountryAreaCodeView mboundView23;
    /**
     * Mobile clear icon, wired to onClearMobileClick.
     */
    @NonNull
    private final android.widget.ImageView mboundView25;
    @NonNull
    private final android.widget.TextView mboundView26;
    /**
     * Takes termsClick; the neighbouring mboundView29 takes policyClick.
     */
    @NonNull
    private final android.widget.TextView mboundView28;
    @NonNull
    private final android.widget.TextView mboundView29;
    /**
     * Shows errorForm's agreeRule text and writes edits to it back into that field.
     */
    @NonNull
    private final android.widget.TextView mboundView30;
    /**
     * Takes registerClick; mboundView32 takes loginClick.
     */
    @NonNull
    private final android.widget.TextView mboundView31;
    @NonNull
    private final android.widget.TextView mboundView32;
    /**
     * Email clear icon, wired to onClearEmailClick.
     */
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    /**
     * Password clear icon, wired to onClearPasswordClick.
     */
    @NonNull
    private final android.widget.ImageView mboundView8;
    /**
     * Password visibility toggle. Its drawable follows passwordVisible, and its click goes to
     * onTogglePasswordClick.
     */
    @NonNull
    private final android.widget.ImageView mboundView9;

    /**
     * mapBindings walks the inflated tree under root and fills an array of 34 slots, one per
     * tagged or id-mapped view, which the private constructor then unpacks by index.
     */
    public ActivityRegisterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private ActivityRegisterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 22 is the number of observable slots, matching localFieldId 0 to 21 used by
        // updateRegistration and onFieldChange. The casts pick out the views the base class
        // stores, including index 33 from sViewsWithIds.
        super(bindingComponent, root, 22
            , (android.widget.CheckBox) bindings[27]
            , (android.widget.EditText) bindings[20]
            , (android.widget.EditText) bindings[16]
            , (android.widget.EditText) bindings[3]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.EditText) bindings[24]
            , (android.widget.EditText) bindings[12]
            , (android.widget.EditText) bindings[7]
            );
        // Clearing each tag removes the binding marker that mapBindings used to find the view.
        this.checkBox.setTag(null);
        this.firstEditText.setTag(null);
        this.secondEditText.setTag(null);
        this.thirdEditText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.ImageView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.LinearLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView17 = (android.widget.ImageView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.LinearLayout) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView21 = (android.widget.ImageView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.LinearLayout) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (com.britevik.suppliers.components.view.CountryAreaCodeView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView25 = (android.widget.ImageView) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (android.widget.TextView) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView28 = (android.widget.TextView) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView29 = (android.widget.TextView) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView30 = (android.widget.TextView) bindings[30];
        this.mboundView30.setTag(null);
        this.mboundView31 = (android.widget.TextView) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView32 = (android.widget.TextView) bindings[32];
        this.mboundView32.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.sixthEditText.setTag(null);
        this.seventhEditText.setTag(null);
        this.xEditText.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // mDirtyFlags starts at -1 with every bit set. invalidateAll overwrites it with the single
        // bit 0x800000, which every mask in executeBindings includes, so the first pass reads and
        // writes everything and installs the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Holds the same monitor as the onChange handlers and executeBindings, so the swap of the
        // mask never races a bit being set.
        synchronized(this) {
                // Assigns rather than ORs, so pending field bits are dropped. That loses nothing,
                // because 0x800000 alone makes executeBindings re-read every value.
                mDirtyFlags = 0x800000L;
        }
        // Schedules executeBindings instead of running it now; repeated requests before the pass
        // runs collapse into one.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means the views lag behind the data until executeBindings clears the mask.
        // The bit may come from a field change, a new view model or invalidateAll.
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
        // 44 is the variable id this layout uses for the view model, and it is the only id
        // accepted. Any other id leaves state untouched and returns false.
        if (44 == variableId) {
            // A variable of another type fails here with a ClassCastException; null is passed
            // through.
            setViewModel((com.britevik.suppliers.business.register.RegisterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.britevik.suppliers.business.register.RegisterViewModel ViewModel) {
        // Null is allowed. It makes executeBindings unregister the observables, clear the click
        // handlers and write null or false into the views.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x400000 is in every value mask, so the next pass re-reads all fields from the
            // new view model and moves every listener registration. It is not in the 0x800000-only
            // check, so the text watchers from the first pass stay in place.
            mDirtyFlags |= 0x400000L;
        }
        // Tells observers of this binding that variable 44 changed, then asks for a rebind.
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings, so each case
        // must stay paired with the same slot there. For example, slot 6 is registered for
        // getMobileError() and lands in onChangeViewModelMobileError, which raises 0x40.
        switch (localFieldId) {
            case 0 :
                return onChangeErrorFormComNameCnField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeInputFormEmailField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeInputFormNameField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeErrorFormAgreeRuleField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeInputFormPasswordField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeErrorFormPasswordField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelMobileError((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeViewModelNameError((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeErrorFormMobileField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelEmailError((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onChangeViewModelPasswordError((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 11 :
                return onChangeInputFormComNameCnField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeInputFormAreaCodeField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeViewModelComNameEnError((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 14 :
                return onChangeErrorFormNameField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeViewModelComNameCnError((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 16 :
                return onChangeErrorFormComNameEnField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 17 :
                return onChangeErrorFormEmailField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 18 :
                return onChangeViewModelAgreementChecked((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 19 :
                return onChangeInputFormMobileField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 20 :
                return onChangeInputFormComNameEnField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 21 :
                return onChangeViewModelPasswordVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        // An unknown slot reports no change, so no rebind is requested.
        return false;
    }
    /**
     * Each handler below uses the same pattern. fieldId 0, which an ObservableField reports when
     * it is set, ORs the handler's own bit into mDirtyFlags and returns true so the base class
     * requests a rebind; any other id is ignored. Here slot 0 owns bit 0x1.
     */
    private boolean onChangeErrorFormComNameCnField(androidx.databinding.ObservableField<java.lang.String> ErrorFormComNameCnField, int fieldId) {
        if (fieldId == 0) {
            // Locked because executeBindings reads and zeroes mDirtyFlags under the same monitor.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2.
     */
    private boolean onChangeInputFormEmailField(androidx.databinding.ObservableField<java.lang.String> InputFormEmailField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4.
     */
    private boolean onChangeInputFormNameField(androidx.databinding.ObservableField<java.lang.String> InputFormNameField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeErrorFormAgreeRuleField(androidx.databinding.ObservableField<java.lang.String> ErrorFormAgreeRuleField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInputFormPasswordField(androidx.databinding.ObservableField<java.lang.String> InputFormPasswordField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeErrorFormPasswordField(androidx.databinding.ObservableField<java.lang.String> ErrorFormPasswordField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Error flags use the same scheme; slot 6 gives 1 << 6 = 0x40.
     */
    private boolean onChangeViewModelMobileError(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelMobileError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNameError(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelNameError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeErrorFormMobileField(androidx.databinding.ObservableField<java.lang.String> ErrorFormMobileField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEmailError(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelEmailError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPasswordError(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelPasswordError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11, bit 0x800 = 1 << 11.
     */
    private boolean onChangeInputFormComNameCnField(androidx.databinding.ObservableField<java.lang.String> InputFormComNameCnField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInputFormAreaCodeField(androidx.databinding.ObservableField<java.lang.String> InputFormAreaCodeField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelComNameEnError(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelComNameEnError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeErrorFormNameField(androidx.databinding.ObservableField<java.lang.String> ErrorFormNameField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelComNameCnError(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelComNameCnError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeErrorFormComNameEnField(androidx.databinding.ObservableField<java.lang.String> ErrorFormComNameEnField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeErrorFormEmailField(androidx.databinding.ObservableField<java.lang.String> ErrorFormEmailField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 18, bit 0x40000; only checkBox reads this value.
     */
    private boolean onChangeViewModelAgreementChecked(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelAgreementChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInputFormMobileField(androidx.databinding.ObservableField<java.lang.String> InputFormMobileField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInputFormComNameEnField(androidx.databinding.ObservableField<java.lang.String> InputFormComNameEnField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 21, bit 0x200000, is the highest field bit. Bits 22 and 23 belong to the view model
     * variable and invalidateAll.
     */
    private boolean onChangeViewModelPasswordVisible(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelPasswordVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and zeroes the mask under the lock. A change that lands while views are being
        // updated sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once; every getter in this pass uses this same reference.
        RegisterViewModel viewModel = mViewModel;
        // Every local below is assigned on each path, either from the view model or a default of
        // null or false, so the setters at the end always see a defined value.
        String inputFormComNameCnFieldGet;
        boolean viewModelPasswordVisibleGet;
        View.OnClickListener viewModelOnClearComNameCnClick;
        String inputFormAreaCodeFieldGet;
        Drawable passwordToggleDrawable;
        View.OnClickListener viewModelOnClearEmailClick;
        View.OnClickListener viewModelOnTogglePasswordClick;
        View.OnClickListener viewModelTermsClick;
        String inputFormEmailFieldGet;
        boolean viewModelAgreementCheckedGet;
        View.OnClickListener viewModelOnClearComNameEnClick;
        View.OnClickListener viewModelBackClick;
        String inputFormComNameEnFieldGet;
        View.OnClickListener viewModelPolicyClick;
        View.OnClickListener viewModelOnClearNameClick;
        View.OnClickListener viewModelOnClearMobileClick;
        String errorFormComNameCnFieldGet;
        View.OnClickListener viewModelOnClearPasswordClick;
        View.OnClickListener viewModelLoginClick;
        View.OnClickListener viewModelRegisterClick;
        String errorFormPasswordFieldGet;
        boolean viewModelNameErrorGet;
        String errorFormNameFieldGet;
        String inputFormNameFieldGet;
        String errorFormComNameEnFieldGet;
        boolean viewModelComNameEnErrorGet;
        boolean viewModelComNameCnErrorGet;
        String errorFormEmailFieldGet;
        boolean viewModelEmailErrorGet;
        boolean viewModelMobileErrorGet;
        String errorFormMobileFieldGet;
        String inputFormMobileFieldGet;
        String errorFormAgreeRuleFieldGet;
        boolean viewModelPasswordErrorGet;
        String inputFormPasswordFieldGet;

        // 0xffffff covers bits 0 to 23, every field bit plus the view-model and full-refresh bits.
        // When none is set, the final else gives all locals defaults, and every setter is skipped
        // by its own mask.
        if ((dirtyFlags & 0xffffffL) != 0) {
            // Click listeners are re-fetched only when the view model changed or on a full
            // refresh. When only a field bit is set they stay null here, but they are not applied
            // either, because the setters use the same 0xc00000 mask.
            if ((dirtyFlags & 0xc00000L) != 0 && viewModel != null) {
                viewModelOnClearComNameEnClick = viewModel.getOnClearComNameEnClick();
                viewModelBackClick = viewModel.getBackClick();
                viewModelOnClearNameClick = viewModel.getOnClearNameClick();
                viewModelRegisterClick = viewModel.getRegisterClick();
                viewModelOnClearEmailClick = viewModel.getOnClearEmailClick();
                viewModelOnTogglePasswordClick = viewModel.getOnTogglePasswordClick();
                viewModelOnClearPasswordClick = viewModel.getOnClearPasswordClick();
                viewModelOnClearMobileClick = viewModel.getOnClearMobileClick();
                viewModelTermsClick = viewModel.getTermsClick();
                viewModelOnClearComNameCnClick = viewModel.getOnClearComNameCnClick();
                viewModelLoginClick = viewModel.getLoginClick();
                viewModelPolicyClick = viewModel.getPolicyClick();
            } else {
                viewModelOnClearComNameEnClick = null;
                viewModelBackClick = null;
                viewModelOnClearNameClick = null;
                viewModelRegisterClick = null;
                viewModelOnClearEmailClick = null;
                viewModelOnTogglePasswordClick = null;
                viewModelOnClearPasswordClick = null;
                viewModelOnClearMobileClick = null;
                viewModelTermsClick = null;
                viewModelOnClearComNameCnClick = null;
                viewModelLoginClick = null;
                viewModelPolicyClick = null;
            }
            // An error flag is re-read whenever any value it is paired with changes, not only on
            // its own bit. 0xc80140 adds inputForm mobile 0x80000 and errorForm mobile 0x100 to
            // mobileError's 0x40, since setVisibleForStr and setEditErrBackground take the flag
            // together with those strings.
            if ((dirtyFlags & 0xc80140L) != 0) {
                ObservableField<Boolean> viewModelMobileError = viewModel != null ? viewModel.getMobileError() : null;
                // Moves slot 6's listener to the current observable and drops the one on any
                // previous instance; passing null just unregisters.
                updateRegistration(6, viewModelMobileError);
                // safeUnbox maps a null Boolean to false, so a missing observable or an unset
                // value reads as no error.
                viewModelMobileErrorGet = ViewDataBinding.safeUnbox(viewModelMobileError != null ? viewModelMobileError.get() : null);
            } else {
                viewModelMobileErrorGet = false;
            }
            // 0xc04084 is nameError 0x80, errorForm name 0x4000 and inputForm name 0x4, plus the
            // two catch-all bits.
            if ((dirtyFlags & 0xc04084L) != 0) {
                ObservableField<Boolean> viewModelNameError = viewModel != null ? viewModel.getNameError() : null;
                updateRegistration(7, viewModelNameError);
                viewModelNameErrorGet = ViewDataBinding.safeUnbox(viewModelNameError != null ? viewModelNameError.get() : null);
            } else {
                viewModelNameErrorGet = false;
            }
            // 0xc20202 is emailError 0x200 with errorForm email 0x20000 and inputForm email 0x2.
            if ((dirtyFlags & 0xc20202L) != 0) {
                ObservableField<Boolean> viewModelEmailError = viewModel != null ? viewModel.getEmailError() : null;
                updateRegistration(9, viewModelEmailError);
                viewModelEmailErrorGet = ViewDataBinding.safeUnbox(viewModelEmailError != null ? viewModelEmailError.get() : null);
            } else {
                viewModelEmailErrorGet = false;
            }
            // 0xc00430 is passwordError 0x400 with errorForm password 0x20 and inputForm password
            // 0x10.
            if ((dirtyFlags & 0xc00430L) != 0) {
                ObservableField<Boolean> viewModelPasswordError = viewModel != null ? viewModel.getPasswordError() : null;
                updateRegistration(10, viewModelPasswordError);
                viewModelPasswordErrorGet = ViewDataBinding.safeUnbox(viewModelPasswordError != null ? viewModelPasswordError.get() : null);
            } else {
                viewModelPasswordErrorGet = false;
            }
            // 0xd12000 is comNameEnError 0x2000, errorForm comNameEn 0x10000 and inputForm
            // comNameEn 0x100000. That last bit turns the leading c of the catch-alls into d.
            if ((dirtyFlags & 0xd12000L) != 0) {
                ObservableField<Boolean> viewModelComNameEnError = viewModel != null ? viewModel.getComNameEnError() : null;
                updateRegistration(13, viewModelComNameEnError);
                viewModelComNameEnErrorGet = ViewDataBinding.safeUnbox(viewModelComNameEnError != null ? viewModelComNameEnError.get() : null);
            } else {
                viewModelComNameEnErrorGet = false;
            }
            // 0xc08801 is comNameCnError 0x8000 with errorForm comNameCn 0x1 and inputForm
            // comNameCn 0x800.
            if ((dirtyFlags & 0xc08801L) != 0) {
                ObservableField<Boolean> viewModelComNameCnError = viewModel != null ? viewModel.getComNameCnError() : null;
                updateRegistration(15, viewModelComNameCnError);
                viewModelComNameCnErrorGet = ViewDataBinding.safeUnbox(viewModelComNameCnError != null ? viewModelComNameCnError.get() : null);
            } else {
                viewModelComNameCnErrorGet = false;
            }
            // 0xc3e7e9 is the OR of every inner mask in this block, so errorForm is fetched only
            // if at least one of its fields will be read. Each read registers its own slot, so a
            // later set on that field raises only its bit.
            if ((dirtyFlags & 0xc3e7e9L) != 0) {
                RegisterModel errorForm = viewModel != null ? viewModel.getErrorForm() : null;
                // comNameCn's error string pairs with comNameCnError 0x8000, so either bit
                // re-reads it.
                if ((dirtyFlags & 0xc08001L) != 0) {
                    ObservableField<String> errorFormComNameCnField = errorForm != null ? errorForm.getComNameCnField() : null;
                    updateRegistration(0, errorFormComNameCnField);
                    errorFormComNameCnFieldGet = errorFormComNameCnField != null ? errorFormComNameCnField.get() : null;
                } else {
                    errorFormComNameCnFieldGet = null;
                }
                // agreeRule has no paired flag; only its own bit 0x8 or a catch-all bit refreshes
                // it.
                if ((dirtyFlags & 0xc00008L) != 0) {
                    ObservableField<String> errorFormAgreeRuleField = errorForm != null ? errorForm.getAgreeRuleField() : null;
                    updateRegistration(3, errorFormAgreeRuleField);
                    errorFormAgreeRuleFieldGet = errorFormAgreeRuleField != null ? errorFormAgreeRuleField.get() : null;
                } else {
                    errorFormAgreeRuleFieldGet = null;
                }
                // errorForm's password string is re-read on its own bit 0x20 or on passwordError
                // 0x400, because both feed the password row background.
                if ((dirtyFlags & 0xc00420L) != 0) {
                    ObservableField<String> errorFormPasswordField = errorForm != null ? errorForm.getPasswordField() : null;
                    updateRegistration(5, errorFormPasswordField);
                    errorFormPasswordFieldGet = errorFormPasswordField != null ? errorFormPasswordField.get() : null;
                } else {
                    errorFormPasswordFieldGet = null;
                }
                if ((dirtyFlags & 0xc00140L) != 0) {
                    ObservableField<String> errorFormMobileField = errorForm != null ? errorForm.getMobileField() : null;
                    updateRegistration(8, errorFormMobileField);
                    errorFormMobileFieldGet = errorFormMobileField != null ? errorFormMobileField.get() : null;
                } else {
                    errorFormMobileFieldGet = null;
                }
                if ((dirtyFlags & 0xc04080L) != 0) {
                    ObservableField<String> errorFormNameField = errorForm != null ? errorForm.getNameField() : null;
                    updateRegistration(14, errorFormNameField);
                    errorFormNameFieldGet = errorFormNameField != null ? errorFormNameField.get() : null;
                } else {
                    errorFormNameFieldGet = null;
                }
                if ((dirtyFlags & 0xc12000L) != 0) {
                    ObservableField<String> errorFormComNameEnField = errorForm != null ? errorForm.getComNameEnField() : null;
                    updateRegistration(16, errorFormComNameEnField);
                    errorFormComNameEnFieldGet = errorFormComNameEnField != null ? errorFormComNameEnField.get() : null;
                } else {
                    errorFormComNameEnFieldGet = null;
                }
                if ((dirtyFlags & 0xc20200L) != 0) {
                    ObservableField<String> errorFormEmailField = errorForm != null ? errorForm.getEmailField() : null;
                    updateRegistration(17, errorFormEmailField);
                    errorFormEmailFieldGet = errorFormEmailField != null ? errorFormEmailField.get() : null;
                } else {
                    errorFormEmailFieldGet = null;
                }
            } else {
                errorFormMobileFieldGet = null;
                errorFormComNameEnFieldGet = null;
                errorFormPasswordFieldGet = null;
                errorFormEmailFieldGet = null;
                errorFormComNameCnFieldGet = null;
                errorFormAgreeRuleFieldGet = null;
                errorFormNameFieldGet = null;
            }
            // agreementChecked stands alone in slot 18; its value goes only to checkBox.
            if ((dirtyFlags & 0xc40000L) != 0) {
                ObservableField<Boolean> viewModelAgreementChecked = viewModel != null ? viewModel.getAgreementChecked() : null;
                updateRegistration(18, viewModelAgreementChecked);
                viewModelAgreementCheckedGet = ViewDataBinding.safeUnbox(viewModelAgreementChecked != null ? viewModelAgreementChecked.get() : null);
            } else {
                viewModelAgreementCheckedGet = false;
            }
            // 0xd8bed6 is the OR of the inputForm masks below, which include comNameEn's 0x100000
            // and mobile's 0x80000.
            if ((dirtyFlags & 0xd8bed6L) != 0) {
                RegisterModel inputForm = viewModel != null ? viewModel.getInputForm() : null;
                // The typed email is re-read on its own bit 0x2 or on emailError 0x200, since the
                // email clear icon takes both.
                if ((dirtyFlags & 0xc00202L) != 0) {
                    ObservableField<String> inputFormEmailField = inputForm != null ? inputForm.getEmailField() : null;
                    updateRegistration(1, inputFormEmailField);
                    inputFormEmailFieldGet = inputFormEmailField != null ? inputFormEmailField.get() : null;
                } else {
                    inputFormEmailFieldGet = null;
                }
                if ((dirtyFlags & 0xc00084L) != 0) {
                    ObservableField<String> inputFormNameField = inputForm != null ? inputForm.getNameField() : null;
                    updateRegistration(2, inputFormNameField);
                    inputFormNameFieldGet = inputFormNameField != null ? inputFormNameField.get() : null;
                } else {
                    inputFormNameFieldGet = null;
                }
                if ((dirtyFlags & 0xc00410L) != 0) {
                    ObservableField<String> inputFormPasswordField = inputForm != null ? inputForm.getPasswordField() : null;
                    updateRegistration(4, inputFormPasswordField);
                    inputFormPasswordFieldGet = inputFormPasswordField != null ? inputFormPasswordField.get() : null;
                } else {
                    inputFormPasswordFieldGet = null;
                }
                if ((dirtyFlags & 0xc08800L) != 0) {
                    ObservableField<String> inputFormComNameCnField = inputForm != null ? inputForm.getComNameCnField() : null;
                    updateRegistration(11, inputFormComNameCnField);
                    inputFormComNameCnFieldGet = inputFormComNameCnField != null ? inputFormComNameCnField.get() : null;
                } else {
                    inputFormComNameCnFieldGet = null;
                }
                // areaCode has no error flag, so only bit 0x1000 or a catch-all bit re-reads it.
                if ((dirtyFlags & 0xc01000L) != 0) {
                    ObservableField<String> inputFormAreaCodeField = inputForm != null ? inputForm.getAreaCodeField() : null;
                    updateRegistration(12, inputFormAreaCodeField);
                    inputFormAreaCodeFieldGet = inputFormAreaCodeField != null ? inputFormAreaCodeField.get() : null;
                } else {
                    inputFormAreaCodeFieldGet = null;
                }
                if ((dirtyFlags & 0xc80040L) != 0) {
                    ObservableField<String> inputFormMobileField = inputForm != null ? inputForm.getMobileField() : null;
                    updateRegistration(19, inputFormMobileField);
                    inputFormMobileFieldGet = inputFormMobileField != null ? inputFormMobileField.get() : null;
                } else {
                    inputFormMobileFieldGet = null;
                }
                if ((dirtyFlags & 0xd02000L) != 0) {
                    ObservableField<String> inputFormComNameEnField = inputForm != null ? inputForm.getComNameEnField() : null;
                    updateRegistration(20, inputFormComNameEnField);
                    inputFormComNameEnFieldGet = inputFormComNameEnField != null ? inputFormComNameEnField.get() : null;
                } else {
                    inputFormComNameEnFieldGet = null;
                }
            } else {
                inputFormComNameCnFieldGet = null;
                inputFormMobileFieldGet = null;
                inputFormComNameEnFieldGet = null;
                inputFormEmailFieldGet = null;
                inputFormNameFieldGet = null;
                inputFormPasswordFieldGet = null;
                inputFormAreaCodeFieldGet = null;
            }
            // 0xe00000 is passwordVisible's bit 0x200000 plus the two catch-all bits.
            long passwordVisibleFlags = dirtyFlags & 0xe00000L;
            if (passwordVisibleFlags != 0) {
                ObservableField<Boolean> viewModelPasswordVisible = viewModel != null ? viewModel.getPasswordVisible() : null;
                updateRegistration(21, viewModelPasswordVisible);
                viewModelPasswordVisibleGet = ViewDataBinding.safeUnbox(viewModelPasswordVisible != null ? viewModelPasswordVisible.get() : null);
                if (passwordVisibleFlags != 0) {
                    dirtyFlags |= viewModelPasswordVisibleGet ? 0x2000000L : 0x1000000L;
                }
                // The icon on mboundView9 follows the flag: ic_password_visible when true,
                // ic_password_invisible when false or unset. Both are loaded through
                // AppCompatResources with mboundView9's own context.
                if (viewModelPasswordVisibleGet) {
                    passwordToggleDrawable = AppCompatResources.getDrawable(mboundView9.getContext(), R.drawable.ic_password_visible);
                } else {
                    passwordToggleDrawable = AppCompatResources.getDrawable(mboundView9.getContext(), R.drawable.ic_password_invisible);
                }
            } else {
                passwordToggleDrawable = null;
                viewModelPasswordVisibleGet = false;
            }
        } else {
            // Nothing is dirty, so every local gets its neutral default. None of them reaches a
            // view, because every setter mask below also tests zero.
            inputFormEmailFieldGet = null;
            inputFormComNameCnFieldGet = null;
            viewModelBackClick = null;
            viewModelPolicyClick = null;
            viewModelOnClearNameClick = null;
            inputFormComNameEnFieldGet = null;
            viewModelOnClearComNameEnClick = null;
            viewModelAgreementCheckedGet = false;
            viewModelOnClearComNameCnClick = null;
            viewModelTermsClick = null;
            viewModelOnClearMobileClick = null;
            viewModelLoginClick = null;
            viewModelRegisterClick = null;
            passwordToggleDrawable = null;
            inputFormMobileFieldGet = null;
            viewModelMobileErrorGet = false;
            errorFormMobileFieldGet = null;
            errorFormEmailFieldGet = null;
            viewModelEmailErrorGet = false;
            errorFormComNameCnFieldGet = null;
            viewModelComNameCnErrorGet = false;
            errorFormComNameEnFieldGet = null;
            viewModelComNameEnErrorGet = false;
            viewModelNameErrorGet = false;
            errorFormPasswordFieldGet = null;
            viewModelOnTogglePasswordClick = null;
            viewModelOnClearPasswordClick = null;
            viewModelOnClearEmailClick = null;
            viewModelPasswordErrorGet = false;
            viewModelPasswordVisibleGet = false;
            errorFormAgreeRuleFieldGet = null;
            errorFormNameFieldGet = null;
            inputFormNameFieldGet = null;
            inputFormPasswordFieldGet = null;
            inputFormAreaCodeFieldGet = null;
        }
        // setChecked changes the box only when its state differs. Writing back a value that came
        // from checkBoxCheckedAttrChanged therefore fires no new change.
        if ((dirtyFlags & 0xc40000L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, viewModelAgreementCheckedGet);
        }
        if ((dirtyFlags & 0x800000L) != 0) {
            // two-way binding listeners are attached once, on the first full rebind
            CompoundButtonBindingAdapter.setListeners(this.checkBox, null, checkBoxCheckedAttrChanged);
            // The three nulls mean no extra before, on or after text callbacks; only the inverse
            // listener runs on each edit.
            TextViewBindingAdapter.setTextWatcher(this.firstEditText, null, null, null, firstEditTextTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.secondEditText, null, null, null, secondEditTextTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.thirdEditText, null, null, null, thirdEditTextTextAttrChanged);
            // The error TextViews mboundView10, 14, 18, 26, 30 and 5 get watchers too, so text on
            // them flows back into errorForm's matching fields.
            TextViewBindingAdapter.setTextWatcher(this.mboundView10, null, null, null, mboundView10TextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView14, null, null, null, mboundView14TextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView18, null, null, null, mboundView18TextAttrChanged);
            // mboundView23 is handled as a TextView for both the watcher and setText.
            TextViewBindingAdapter.setTextWatcher(this.mboundView23, null, null, null, mboundView23TextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView26, null, null, null, mboundView26TextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView30, null, null, null, mboundView30TextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView5, null, null, null, mboundView5TextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.sixthEditText, null, null, null, sixthEditTextTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.seventhEditText, null, null, null, seventhEditTextTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.xEditText, null, null, null, xEditTextTextAttrChanged);
        }
        // firstEditText is refreshed only by its own bit 0x800 or a catch-all bit; error bits
        // leave it alone. setText skips the view when the contents already match, which keeps the
        // cursor in place while the user types.
        if ((dirtyFlags & 0xc00800L) != 0) {
            TextViewBindingAdapter.setText(this.firstEditText, inputFormComNameCnFieldGet);
        }
        // 0xd00000 is comNameEn's bit 0x100000 with the catch-all bits.
        if ((dirtyFlags & 0xd00000L) != 0) {
            TextViewBindingAdapter.setText(this.secondEditText, inputFormComNameEnFieldGet);
        }
        if ((dirtyFlags & 0xc00002L) != 0) {
            TextViewBindingAdapter.setText(this.thirdEditText, inputFormEmailFieldGet);
        }
        // All twelve click handlers are swapped together whenever the view model changes or on a
        // full refresh. A null view model clears them all.
        if ((dirtyFlags & 0xc00000L) != 0) {
            this.mboundView1.setOnClickListener(viewModelBackClick);
            this.mboundView13.setOnClickListener(viewModelOnClearNameClick);
            this.mboundView17.setOnClickListener(viewModelOnClearComNameEnClick);
            this.mboundView21.setOnClickListener(viewModelOnClearComNameCnClick);
            this.mboundView25.setOnClickListener(viewModelOnClearMobileClick);
            this.mboundView28.setOnClickListener(viewModelTermsClick);
            this.mboundView29.setOnClickListener(viewModelPolicyClick);
            this.mboundView31.setOnClickListener(viewModelRegisterClick);
            this.mboundView32.setOnClickListener(viewModelLoginClick);
            this.mboundView4.setOnClickListener(viewModelOnClearEmailClick);
            this.mboundView8.setOnClickListener(viewModelOnClearPasswordClick);
            this.mboundView9.setOnClickListener(viewModelOnTogglePasswordClick);
        }
        // setText shows the password error message and setEmptyErrStyle receives the same string.
        // 0xc00020 means only errorForm's password bit or a catch-all bit refreshes it.
        if ((dirtyFlags & 0xc00020L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView10, errorFormPasswordFieldGet);
            FormBindingAdapters.setEmptyErrStyle(this.mboundView10, errorFormPasswordFieldGet);
        }
        // The name row background depends on both the error string and nameError, hence the mask
        // 0x4000 | 0x80 plus the catch-alls.
        if ((dirtyFlags & 0xc04080L) != 0) {
            FormBindingAdapters.setEditErrBackground(this.mboundView11, errorFormNameFieldGet, viewModelNameErrorGet);
        }
        // For example, typing in seventhEditText sets bit 0x4. Since 0x4 & 0xc00084 is non-zero,
        // setVisibleForStr runs again with the new text and the current nameError.
        if ((dirtyFlags & 0xc00084L) != 0) {
            FormBindingAdapters.setVisibleForStr(this.mboundView13, inputFormNameFieldGet, viewModelNameErrorGet);
        }
        if ((dirtyFlags & 0xc04000L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView14, errorFormNameFieldGet);
            FormBindingAdapters.setEmptyErrStyle(this.mboundView14, errorFormNameFieldGet);
        }
        if ((dirtyFlags & 0xc12000L) != 0) {
            FormBindingAdapters.setEditErrBackground(this.mboundView15, errorFormComNameEnFieldGet, viewModelComNameEnErrorGet);
        }
        // The comNameEn clear icon follows the typed comNameEn text (0x100000) and comNameEnError
        // (0x2000).
        if ((dirtyFlags & 0xd02000L) != 0) {
            FormBindingAdapters.setVisibleForStr(this.mboundView17, inputFormComNameEnFieldGet, viewModelComNameEnErrorGet);
        }
        if ((dirtyFlags & 0xc10000L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView18, errorFormComNameEnFieldGet);
            FormBindingAdapters.setEmptyErrStyle(this.mboundView18, errorFormComNameEnFieldGet);
        }
        if ((dirtyFlags & 0xc08001L) != 0) {
            // The comNameCn row takes its error string only here, since it has no error TextView
            // to show it in.
            FormBindingAdapters.setEditErrBackground(this.mboundView19, errorFormComNameCnFieldGet, viewModelComNameCnErrorGet);
        }
        if ((dirtyFlags & 0xc20200L) != 0) {
            FormBindingAdapters.setEditErrBackground(this.mboundView2, errorFormEmailFieldGet, viewModelEmailErrorGet);
        }
        if ((dirtyFlags & 0xc08800L) != 0) {
            // The comNameCn clear icon is re-evaluated on the typed text (0x800) or comNameCnError
            // (0x8000).
            FormBindingAdapters.setVisibleForStr(this.mboundView21, inputFormComNameCnFieldGet, viewModelComNameCnErrorGet);
        }
        if ((dirtyFlags & 0xc00140L) != 0) {
            FormBindingAdapters.setEditErrBackground(this.mboundView22, errorFormMobileFieldGet, viewModelMobileErrorGet);
        }
        if ((dirtyFlags & 0xc01000L) != 0) {
            // Area code text is written back without any error styling or clear icon.
            TextViewBindingAdapter.setText(this.mboundView23, inputFormAreaCodeFieldGet);
        }
        if ((dirtyFlags & 0xc80040L) != 0) {
            // The mobile clear icon uses inputForm's mobile text and mobileError, the same flag
            // that styles row mboundView22.
            FormBindingAdapters.setVisibleForStr(this.mboundView25, inputFormMobileFieldGet, viewModelMobileErrorGet);
        }
        if ((dirtyFlags & 0xc00100L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView26, errorFormMobileFieldGet);
            FormBindingAdapters.setEmptyErrStyle(this.mboundView26, errorFormMobileFieldGet);
        }
        // agreeRule's message goes to mboundView30 alone, with the same empty-error styling as the
        // other error lines.
        if ((dirtyFlags & 0xc00008L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView30, errorFormAgreeRuleFieldGet);
            FormBindingAdapters.setEmptyErrStyle(this.mboundView30, errorFormAgreeRuleFieldGet);
        }
        if ((dirtyFlags & 0xc00202L) != 0) {
            FormBindingAdapters.setVisibleForStr(this.mboundView4, inputFormEmailFieldGet, viewModelEmailErrorGet);
        }
        if ((dirtyFlags & 0xc20000L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView5, errorFormEmailFieldGet);
            FormBindingAdapters.setEmptyErrStyle(this.mboundView5, errorFormEmailFieldGet);
        }
        // The password row background pairs errorForm's password string with passwordError.
        if ((dirtyFlags & 0xc00420L) != 0) {
            FormBindingAdapters.setEditErrBackground(this.mboundView6, errorFormPasswordFieldGet, viewModelPasswordErrorGet);
        }
        if ((dirtyFlags & 0xc00410L) != 0) {
            FormBindingAdapters.setVisibleForStr(this.mboundView8, inputFormPasswordFieldGet, viewModelPasswordErrorGet);
        }
        // The eye icon and xEditText's visibility mode come from the same flag in the same block,
        // so they change together.
        if ((dirtyFlags & 0xe00000L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.mboundView9, passwordToggleDrawable);
            // Receives false when the view model or its passwordVisible field is null, because of
            // safeUnbox.
            FormBindingAdapters.setPasswordVisible(this.xEditText, viewModelPasswordVisibleGet);
        }
        if ((dirtyFlags & 0xc80000L) != 0) {
            TextViewBindingAdapter.setText(this.sixthEditText, inputFormMobileFieldGet);
        }
        if ((dirtyFlags & 0xc00004L) != 0) {
            TextViewBindingAdapter.setText(this.seventhEditText, inputFormNameFieldGet);
        }
        // xEditText's text follows bit 0x10 or a catch-all bit. On a full pass it is written after
        // setPasswordVisible has been applied.
        if ((dirtyFlags & 0xc00010L) != 0) {
            TextViewBindingAdapter.setText(this.xEditText, inputFormPasswordFieldGet);
        }
    }
}
