/*
 * Runs a form for joining as an advance supplier, holding company name, contact, email, phone,
 * province, district and homepage. Each text field's watcher pushes its trimmed text into the
 * presenter on every change. Province and district have no watchers: they are picked from one
 * shared bottom-sheet list dialog, and the chosen item goes to the presenter through a callback.
 * The presenter answers through the JoinAdvanceSupplierView methods here: per-field error states,
 * focus requests, picker lists, loading, and submit success or failure. onCreate must create the
 * presenter before initView, then run initData, because both of those call into it.
 */
package com.britevik.suppliers.business.service.advance.form;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;
import com.britevik.suppliers.R;
import com.britevik.suppliers.module.service.Province;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.module.user.CompanyInfo;
import com.britevik.suppliers.widget_common.module.user.User;
import com.britevik.suppliers.widget_common.module.user.UserContent;
import com.britevik.widget.dialog.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import validation.ValidatedField;

@NBSInstrumented
public class JoinAdvanceSupplierFormActivity extends BaseCompatActivity implements JoinAdvanceSupplierView {
    /**
     * Length cap that truncateText applies only when prefilling fields from the logged-in user's
     * profile; text the user types is not limited here.
     */
    private static final int MAX_TEXT_LENGTH = 60;
    /**
     * Same prefill cap, used for the telephone number only.
     */
    private static final int MAX_PHONE_LENGTH = 20;
    /**
     * Created in onCreate before initView, since every listener and the seeding calls at the end
     * of initView use it.
     */
    JoinAdvanceSupplierFormPresenter presenter;

    TextInputLayout companyNameLayout;
    EditText companyNameEdit;
    TextInputLayout contactNameLayout;
    EditText contactNameEdit;
    TextInputLayout emailLayout;
    EditText emailEdit;

    TextInputLayout phoneLayout;
    EditText phoneEdit;
    TextInputLayout provinceLayout;
    EditText provinceEdit;
    TextInputLayout districtLayout;
    EditText districtEdit;
    TextInputLayout homepageLayout;
    EditText homepageEdit;
    TextView submitButton;

    /**
     * Built on the first showPickerDialog call and kept for later calls, together with
     * pickerListView; pickerAdapter is replaced on every call.
     */
    Dialog pickerDialog;
    ListView pickerListView;
    ProvinceAdapter pickerAdapter;

    public LinearLayout backButtonLayout;
    public ImageView backIcon;
    public TextView titleView;

    /**
     * Set on each typed text field in initView; its body is empty, so focus changes trigger
     * nothing.
     */
    private View.OnFocusChangeListener noOpFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because every findViewById call there
        // depends on it.
        setContentView(R.layout.K0);

        presenter = new JoinAdvanceSupplierFormPresenter(this);

        initView();

        // Runs after initView so the watchers are already attached: each setText in initData fires
        // onTextChanged, which pushes the prefilled value into the presenter.
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Prefills the form from the logged-in user. Telephone, homepage and province are read only
     * when the user, its content and its companyInfo are all non-null. The district is never
     * prefilled.
     */
    private void initData() {
        // Example: a 75-character company name shows its first 60 characters, and the watcher then
        // passes that truncated, trimmed text to the presenter.
        companyNameEdit.setText(truncateText(LoginUserInfoManager.getInstance().getCompanyNameCn(), MAX_TEXT_LENGTH));
        contactNameEdit.setText(truncateText(LoginUserInfoManager.getInstance().getFullName(), MAX_TEXT_LENGTH));
        emailEdit.setText(truncateText(LoginUserInfoManager.getInstance().getEmail(), MAX_TEXT_LENGTH));
        User user = LoginUserInfoManager.getInstance().getUser();
        if (user != null && user.content != null && user.content.companyInfo != null) {
            phoneEdit.setText(truncateText(user.content.companyInfo.telephone, MAX_PHONE_LENGTH));
            homepageEdit.setText(truncateText(user.content.companyInfo.homepage, MAX_TEXT_LENGTH));
            // The province field shows provinceCn whenever it is non-empty, even if the province
            // code is empty.
            if (!TextUtils.isEmpty(user.content.companyInfo.provinceCn)) {
                provinceEdit.setText(user.content.companyInfo.provinceCn);
            }
            // The presenter gets a Province only when both the code and the display name are
            // non-empty; otherwise it gets null.
            if (!TextUtils.isEmpty(user.content.companyInfo.province) &&
                !TextUtils.isEmpty(user.content.companyInfo.provinceCn)) {
                presenter.setProvince(new Province(user.content.companyInfo.province,
                                                   user.content.companyInfo.provinceCn));
            } else {
                presenter.setProvince(null);
            }
        }
        // The city always starts unset, whatever the profile holds.
        presenter.setCity(null);
    }

    private void initView() {
        initBackButton();

        companyNameLayout = findViewById(R.id.cc);
        companyNameEdit = findViewById(R.id.bc);
        companyNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself and trims it, so leading and trailing spaces never reach
                // the presenter; this runs on every keystroke and on every setText.
                presenter.setName(companyNameEdit.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        companyNameEdit.setOnFocusChangeListener(noOpFocusListener);

        contactNameLayout = findViewById(R.id.WK);
        contactNameEdit = findViewById(R.id.VK);
        contactNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.setContact(contactNameEdit.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        contactNameEdit.setOnFocusChangeListener(noOpFocusListener);

        emailLayout = findViewById(R.id.ug);
        emailEdit = findViewById(R.id.tg);
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.setEmail(emailEdit.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        emailEdit.setOnFocusChangeListener(noOpFocusListener);

        phoneLayout = findViewById(R.id.me0);
        phoneEdit = findViewById(R.id.le0);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.setPhone(phoneEdit.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneEdit.setOnFocusChangeListener(noOpFocusListener);


        // Province and district are chosen by click, not by typing. Their values reach the
        // presenter only through selectProvince and selectDistrict.
        provinceLayout = findViewById(R.id.NQ);
        provinceEdit = findViewById(R.id.LQ);
        districtLayout = findViewById(R.id.u9);
        districtEdit = findViewById(R.id.t9);


        // Logs the click event, then asks the presenter for provinces; the list comes back later
        // through showProvinceList.
        provinceEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                AnalyticsHelper.logPageEvent("22523");
                presenter.loadProvinces();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Asks the presenter for cities; the list comes back through showCityList.
        districtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                presenter.loadCities();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        homepageLayout = findViewById(R.id.KE0);
        homepageEdit = findViewById(R.id.JE0);
        homepageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.setRemark(homepageEdit.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        homepageEdit.setOnFocusChangeListener(noOpFocusListener);


        submitButton = findViewById(R.id.Uc0);


        // Clears focus before submitting and hides the soft keyboard afterwards.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                AnalyticsHelper.logPageEvent("22524");
                clearAllFocus();
                presenter.submit();
                DensityUtil.hideSoftInput(JoinAdvanceSupplierFormActivity.this);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Seeds the presenter with each text field's current content and null province and city,
        // so it holds a value for every field before initData runs.
        presenter.setName(companyNameEdit.getText().toString().trim());
        presenter.setContact(contactNameEdit.getText().toString().trim());
        presenter.setEmail(emailEdit.getText().toString().trim());
        presenter.setPhone(phoneEdit.getText().toString().trim());
        presenter.setProvince(null);
        presenter.setCity(null);
        presenter.setRemark(homepageEdit.getText().toString().trim());
    }

    /**
     * Drops focus from the company, contact, email, province, district and homepage fields before
     * submission.
     */
    private void clearAllFocus() {
        companyNameEdit.clearFocus();
        contactNameEdit.clearFocus();
        emailEdit.clearFocus();
        provinceEdit.clearFocus();
        districtEdit.clearFocus();
        homepageEdit.clearFocus();
    }

    /**
     * Wires the header: a tap on the back area goes through onBackPressed, so it logs the same
     * page event as the system back key.
     */
    private void initBackButton() {
        backButtonLayout = findViewById(R.id.wb);
        backIcon = findViewById(R.id.Ab);
        titleView = findViewById(R.id.Kb);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        backIcon.setImageResource(R.drawable.yr);
        titleView.setText(R.string.zO);
    }

    /**
     * Function1 callback for the city picker. It stores the choice in the presenter, then shows
     * its value in the district field; the returned null is the callback's Unit result.
     */
    private Unit selectDistrict(Province data) {
        presenter.setCity(data);
        districtEdit.setText(data.value);
        return null;
    }

    /**
     * Function1 callback for the province picker. It stores the choice in the presenter, then
     * shows its value in the province field.
     */
    private Unit selectProvince(Province data) {
        presenter.setProvince(data);
        provinceEdit.setText(data.value);
        return null;
    }

    /**
     * An invalid field turns on the layout's error and shows the text of its error resource. A
     * valid field turns the error off, which removes any message shown earlier.
     */
    private void showValidation(@NonNull TextInputLayout layout, @NonNull ValidatedField field) {
        if (!field.isValid()) {
            layout.setErrorEnabled(true);
            layout.setError(getString(field.getErrorRes()));
        } else {
            layout.setErrorEnabled(false);
        }
    }

    /**
     * Null and text no longer than maxLength come back unchanged. Example: "abcdef" with maxLength
     * 4 gives "abcd".
     */
    private String truncateText(String text, int maxLength) {
        if (text != null && text.length() > maxLength) {
            return text.substring(0, maxLength);
        }
        return text;
    }

    /**
     * Shakes a view sideways for 500 ms. translationX swings between -20 and +20 pixels at evenly
     * spaced keyframes, starting and ending at 0; the fraction 0.1 falls at 50 ms.
     */
    private void shakeView(View view) {
        Keyframe k0 = Keyframe.ofFloat(0f, 0f);
        Keyframe k1 = Keyframe.ofFloat(0.1f, -20);
        Keyframe k2 = Keyframe.ofFloat(0.26f, 20);
        Keyframe k3 = Keyframe.ofFloat(0.42f, -20);
        Keyframe k4 = Keyframe.ofFloat(0.58f, 20);
        Keyframe k5 = Keyframe.ofFloat(0.74f, -20);
        Keyframe k6 = Keyframe.ofFloat(0.9f, 20);
        Keyframe k7 = Keyframe.ofFloat(1f, 0f);
        PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, k0, k1, k2, k3, k4, k5, k6, k7);
        ObjectAnimator.ofPropertyValuesHolder(view, holder).setDuration(500).start();
    }

    /**
     * Shows data in the bottom dialog with selection as the initial row, and calls function with
     * the tapped item. The first call builds the dialog, sizes it and attaches both listeners.
     * Later calls swap in a new adapter and item-click listener, so the current function is the
     * one called.
     */
    private void showPickerDialog(ArrayList<Province> data, int selection, Function1<Province, Unit> function, int title) {
        if (pickerDialog == null) {
            pickerDialog = new Dialog(this, R.style.Rd);
            pickerDialog.setContentView(R.layout.I4);
            pickerDialog.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams p = pickerDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = DensityUtil.getScreenWidth();
            int screenHeight = DensityUtil.getScreenHeight();
            // At most three quarters of the screen height
            p.height = (DensityUtil.dip2px(this, 400) * 1.0 / screenHeight) > 0.75 ? screenHeight * 3 / 4 : DensityUtil.dip2px(this, 400);
            pickerDialog.getWindow().setAttributes(p);     //设置生效

            pickerListView = pickerDialog.findViewById(R.id.aA);
            pickerAdapter = new ProvinceAdapter(data);
            pickerListView.setAdapter(pickerAdapter);
            // Marks the tapped row selected in the adapter, hands that item to the callback, then
            // closes the dialog.
            pickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position);
                    pickerAdapter.selectItem(position);
                    Province item = pickerAdapter.getItem(position);
                    function.invoke(item);
                    pickerDialog.dismiss();
                    NBSActionInstrumentation.onItemClickExit();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
            // Lights the selection marker of a not-yet-selected row while the finger is on it. It
            // returns false so the ListView still scrolls and fires item clicks. It reads the
            // pickerAdapter field, so after later calls it sees the replaced adapter.
            pickerListView.setOnTouchListener(new View.OnTouchListener() {
                // Kept between events of one gesture and also across gestures, since nothing
                // resets them.
                int downPosition;
                View childView;
                View selectionView;
                Province province;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ListView listView = (ListView) v;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // pointToPosition gives -1 when no row is under the finger.
                            // Subtracting the first visible position turns the adapter position
                            // into a child index: with row 10 first on screen, touching row 12
                            // gives child 2.
                            downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
                            int rawPosition = downPosition - listView.getFirstVisiblePosition();
                            if (rawPosition > -1 && rawPosition < listView.getChildCount()) {
                                // Only rows not already selected are captured; otherwise
                                // childView, selectionView and province keep their values from an
                                // earlier gesture.
                                if (!pickerAdapter.getItem(downPosition).selected) {
                                    childView = listView.getChildAt(rawPosition);
                                    selectionView = childView.findViewById(R.id.PQ);
                                    province = pickerAdapter.getItem(downPosition);
                                }
                            }
                            if (selectionView != null && !province.selected) {
                                selectionView.setSelected(true);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // While the row stays pressed its marker stays lit. Once the press
                            // ends and the finger is over a different position, the marker is
                            // turned off.
                            int itemPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
                            if (province != null && !province.selected) {
                                if (childView != null && childView.isPressed()) {
                                    if (selectionView != null && !selectionView.isSelected()) {
                                        selectionView.setSelected(true);
                                    }
                                } else {
                                    if (selectionView != null && selectionView.isSelected()) {
                                        if (itemPosition != downPosition) {
                                            selectionView.setSelected(false);
                                        }
                                    }
                                }
                            }
                            break;
                        // Lifting the finger always clears the temporary highlight; the lasting
                        // selection comes from selectItem in the item-click handler.
                        case MotionEvent.ACTION_UP:
                            if (province != null && !province.selected) {
                                if (selectionView != null) {
                                    selectionView.setSelected(false);
                                }
                            }
                            break;
                    }
                    return false;
                }
            });
        } else {
            // The dialog is reused, so a fresh adapter is built for this call's data. The
            // item-click listener is registered again to capture this call's function.
            pickerAdapter = new ProvinceAdapter(data);
            pickerListView.setAdapter(pickerAdapter);
            pickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position);
                    pickerAdapter.selectItem(position);
                    Province item = pickerAdapter.getItem(position);
                    function.invoke(item);
                    pickerDialog.dismiss();
                    NBSActionInstrumentation.onItemClickExit();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }
        // The title is set on every call, because one dialog serves both the province and the city
        // list.
        TextView textView = pickerDialog.findViewById(R.id.Qf0);
        textView.setText(title);
        // Scrolls only when the selected row is off screen. Before the list is laid out it has no
        // children, so the last visible position is -1 and any non-negative selection scrolls.
        if (selection > pickerListView.getLastVisiblePosition() || selection < pickerListView.getFirstVisiblePosition()) {
            pickerListView.setSelection(selection);
        }
        pickerDialog.show();
    }

    @Override
    public void showContactState(@NonNull ValidatedField field) {
        showValidation(contactNameLayout, field);
    }

    @Override
    public void showEmailError() {
        // Moves focus to the email field so the user lands on the value that failed.
        emailEdit.requestFocus();
    }

    @Override
    public void showProvinceList(ArrayList<Province> data, int selection) {
        // Province list: a picked item goes to selectProvince.
        showPickerDialog(data, selection, this::selectProvince, R.string.a60);
    }

    @Override
    public void showCityState(@NonNull ValidatedField field) {
        showValidation(districtLayout, field);
    }

    @Override
    public void showSubmitFailure() {
        Toast.makeText(this, R.string.Ez, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the result screen and finishes this form, so going back does not return to it.
     */
    @Override
    public void showSubmitSuccess() {
        ApplyResultActivity.startAlternate(this);
        finish();
    }

    @Override
    public void showContactError() {
        contactNameEdit.requestFocus();
    }

    @Override
    public void showLoading() {
        // Loading uses a shared dialog instance; hideLoading dismisses the same instance.
        LoadingDialog.getInstance().show(this, getString(R.string.aD));
    }

    @Override
    public void showProvinceState(@NonNull ValidatedField field) {
        showValidation(provinceLayout, field);
    }

    @Override
    public void showPhoneState(@NonNull ValidatedField field) {
        showValidation(phoneLayout, field);
    }

    @Override
    public void showProvinceError() {
        provinceEdit.requestFocus();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Passes every touch to the gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void clearCities() {
        districtEdit.setText("");
    }

    @Override
    public void showEmailState(@NonNull ValidatedField field) {
        showValidation(emailLayout, field);
    }

    @Override
    public void showNameState(@NonNull ValidatedField field) {
        showValidation(companyNameLayout, field);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void showPhoneError() {
        phoneEdit.requestFocus();
    }


    @Override
    public void onBackPressed() {
        // Logs the page event after the default back handling runs, for both the header button and
        // the system back key.
        super.onBackPressed();
        AnalyticsHelper.logPageEvent("22522");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // Logs the page view on every resume, including returns from other screens.
        AnalyticsHelper.logEvent("P0086");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

    @Override
    public void showCityList(ArrayList<Province> data, int selection) {
        // City list: a picked item goes to selectDistrict.
        showPickerDialog(data, selection, this::selectDistrict, R.string.V50);
    }

    @Override
    public void showCityError() {
        districtEdit.requestFocus();
    }

    @Override
    public void showNameError() {
        companyNameEdit.requestFocus();
    }
}
