/*
 * Runs a three-row currency converter whose rows are the slots TYPE_CNY, TYPE_USD and TYPE_EUR,
 * each with a flag, a name and an amount field. onViewCreated binds the views and then calls
 * loadRates. The presenter replies with showLoading, with showError, or with the showXRate calls
 * followed by showRateDate. Edits in the focused field go to the presenter, which writes converted
 * amounts into the other two fields through the setXText methods. Tapping a row opens a bottom
 * dialog of the presenter's rates, and picking one calls setRate for that row's slot. Keyboard
 * focus decides which field is the source of every conversion.
 */
package com.britevik.suppliers.business.gadget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.gadget.ExchangeRate;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Implements the view side of CurrencyContract. The presenter it creates in onCreate keeps a
 * reference back to this fragment and calls into it from network callbacks. Those callbacks check
 * isActive before they touch the views.
 */
@NBSInstrumented
public class CurrencyFragment extends Fragment implements CurrencyContract.CurrencyViewContract {

    /**
     * Slot identifiers shared with the presenter's setRate switch and the picker adapter. They
     * name a row position, not a fixed currency: setRate can put any rate from the list into any
     * row.
     */
    public static final int TYPE_CNY = 1;
    public static final int TYPE_USD = 2;
    public static final int TYPE_EUR = 3;

    private LinearLayout backButton;
    private ImageView backIcon;
    private TextView titleView;
    private SupplierProgressBar progressBar;
    private SupplierPageEmptyView emptyView;
    /**
     * Each row layout's tag holds the currency code of the rate it shows. The showXRate methods
     * write it, and the row's click handler reads it back when it opens the picker.
     */
    private LinearLayout cnyLayout;
    private LinearLayout usdLayout;
    private LinearLayout eurLayout;
    private ImageView cnyFlag;
    private ImageView usdFlag;
    private ImageView eurFlag;
    private TextView cnyName;
    private TextView usdName;
    private TextView eurName;
    /**
     * Each input's tag holds that row's rate string, written by showXRate.
     */
    private EditText cnyInput;
    private EditText usdInput;
    private EditText eurInput;
    private TextView dateView;

    /**
     * Created on the first showCurrencyPicker call and reused afterwards, together with
     * currencyListView and adapter.
     */
    private Dialog currencyDialog;
    private ListView currencyListView;

    private CurrencyListAdapter adapter;
    private CurrencyContract.CurrencyPresenterContract presenter;

    /**
     * Shared by the three amount fields and switched on the field's id. It does not check
     * hasFocus, so DialogHelper.showText runs both when a field gains focus and when it loses it.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.In:
                    DialogHelper.showText(getContext(), "387", R.string.je);
                    break;
                case R.id.Jn:
                    DialogHelper.showText(getContext(), "388", R.string.ke);
                    break;
                case R.id.Kn:
                    DialogHelper.showText(getContext(), "389", R.string.le);
                    break;
            }
        }
    };


    public static CurrencyFragment newInstance() {
        return new CurrencyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onViewCreated, which calls loadRates on it, and before
        // any listener below can fire.
        presenter = new CurrencyPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view = inflater.inflate(R.layout.W5, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.trackFragmentPause(this);
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        // Logs an analytics event on every resume, so returns to the page are counted as well as
        // the first visit.
        AnalyticsHelper.logEvent("P0080");
        NBSFragmentSession.fragmentResumeEnd(this);
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backIcon = (ImageView) view.findViewById(R.id.Ab);
        backIcon.setImageResource(R.drawable.yr);
        titleView = (TextView) view.findViewById(R.id.Kb);
        titleView.setText(R.string.um);
        backButton = (LinearLayout) view.findViewById(R.id.wb);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Back is handed to the host activity rather than handled by this fragment itself.
                getActivity().onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        progressBar = (SupplierProgressBar) view.findViewById(R.id.vQ);
        emptyView = (SupplierPageEmptyView) view.findViewById(R.id.I4);
        // Retrying from the network error page reruns the whole load, which shows the progress bar
        // again.
        emptyView.setLinkOrRefreshOnClickListener(new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
            @Override
            public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode pageMode) {
                presenter.loadRates();
            }
        });

        cnyLayout = (LinearLayout) view.findViewById(R.id.zn);
        cnyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                DialogHelper.showText(getContext(), "384", R.string.ge);
                // The row's tag is the currency code last written by showCnyRate. It tells the
                // picker which entry to mark and scroll to.
                showCurrencyPicker(TYPE_CNY, (String) cnyLayout.getTag());
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        usdLayout = (LinearLayout) view.findViewById(R.id.En);
        usdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                DialogHelper.showText(getContext(), "385", R.string.he);
                showCurrencyPicker(TYPE_USD, (String) usdLayout.getTag());
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        eurLayout = (LinearLayout) view.findViewById(R.id.Gn);
        eurLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                DialogHelper.showText(getContext(), "386", R.string.ie);
                showCurrencyPicker(TYPE_EUR, (String) eurLayout.getTag());
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        cnyFlag = (ImageView) view.findViewById(R.id.yn);
        usdFlag = (ImageView) view.findViewById(R.id.Dn);
        eurFlag = (ImageView) view.findViewById(R.id.Fn);
        cnyName = (TextView) view.findViewById(R.id.An);
        usdName = (TextView) view.findViewById(R.id.Bn);
        eurName = (TextView) view.findViewById(R.id.Cn);
        cnyInput = (EditText) view.findViewById(R.id.In);
        usdInput = (EditText) view.findViewById(R.id.Jn);
        eurInput = (EditText) view.findViewById(R.id.Kn);
        cnyInput.setOnFocusChangeListener(focusListener);
        usdInput.setOnFocusChangeListener(focusListener);
        eurInput.setOnFocusChangeListener(focusListener);
        // Each watcher forwards only while its own field has focus. The presenter fills the other
        // fields through setXText, and those fields are not focused, so their watchers stay silent
        // and one conversion never triggers another.
        cnyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (cnyInput.hasFocus()) {
                    // The trimmed text is sent on each change. An empty result is ignored by the
                    // presenter, so clearing the field leaves the other two unchanged.
                    presenter.onCnyInput(cnyInput.getText().toString().trim());
                }
            }
        });
        usdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (usdInput.hasFocus()) {
                    presenter.onUsdInput(usdInput.getText().toString().trim());
                }
            }
        });
        eurInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (eurInput.hasFocus()) {
                    presenter.onEurInput(eurInput.getText().toString().trim());
                }
            }
        });
        cnyInput.setOnTouchListener(touchListener);
        usdInput.setOnTouchListener(touchListener);
        eurInput.setOnTouchListener(touchListener);
        dateView = (TextView) view.findViewById(R.id.Hn);

        // Loading starts only after every view is bound, because the presenter's callbacks write
        // to the rows, the date and the USD field.
        presenter.loadRates();
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Builds the bottom picker once. On every call it then marks the slot and currency being
     * replaced and scrolls to that currency if it is off screen.
     */
    private void showCurrencyPicker(int type, String currently) {
        if (currencyDialog == null) {
            currencyDialog = new Dialog(getActivity(), R.style.Rd);
            currencyDialog.setContentView(R.layout.N4);
            currencyDialog.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = currencyDialog.getWindow().getAttributes();
            // The width spans the full screen, so the bottom dialog runs edge to edge.
            lp.width = DensityUtil.getScreenWidth();
            int screenHeight = DensityUtil.getScreenHeight();
            // Cap the picker at three quarters of the screen height
            double h = DensityUtil.dip2px(getActivity(), 400) * 1.0 / screenHeight;
            // For example, with a 1000 px screen and 400 dp = 1200 px the ratio is 1.2, so the
            // height becomes 750 px. With a 2400 px screen the ratio is 0.5, and the full 1200 px
            // is used.
            lp.height = h > 0.75 ? 3 * screenHeight / 4 : DensityUtil.dip2px(getActivity(), 400);
            currencyDialog.getWindow().setAttributes(lp);
            currencyListView = (ListView) currencyDialog.findViewById(R.id.On);
            // The adapter is given the list object returned by getRates, the same one the
            // presenter passes to CurrencyUtils.fillRates.
            adapter = new CurrencyListAdapter(presenter.getRates());
            currencyListView.setAdapter(adapter);
            currencyListView.setOnItemClickListener(itemClickListener);
        }
        // Records which slot the picker is serving. itemClickListener reads it back through
        // getSelectedType, so it must be set before every show.
        adapter.setSelected(type, currently);
        int position = adapter.indexOfCurrency(currently);
        // Scrolls only when the current currency lies outside the visible range; otherwise the
        // list stays where it was.
        if (position > currencyListView.getLastVisiblePosition() || position < currencyListView.getFirstVisiblePosition()) {
            currencyListView.setSelection(position);
        }
        currencyDialog.show();
    }

    /**
     * Applies the tapped rate to the slot recorded by setSelected, then closes the dialog. setRate
     * also redraws that row and reconverts the focused amount.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSActionInstrumentation.onItemClickEnter(view, position);
            presenter.setRate(adapter.getSelectedType(), adapter.getItem(position));
            currencyDialog.dismiss();
            NBSActionInstrumentation.onItemClickExit();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };


    // The first touch on an unfocused field puts the cursor at the end of its text
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (view instanceof EditText) {
                if (!view.hasFocus()) {
                    // Delivering the event first lets the field handle the touch as usual. The
                    // cursor is then moved to the end of the text; position holds the text itself,
                    // not an index. Returning true keeps the framework from passing the same event
                    // to the field a second time.
                    view.onTouchEvent(motionEvent);

                    EditText e = (EditText) view;
                    String position = e.getText().toString();
                    ((EditText) view).setSelection(position.length());
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public void setCnyText(String amount) {
        // setText fires this field's watcher. The watcher forwards only when the field has focus,
        // which the presenter's target fields do not.
        cnyInput.setText(amount);
    }

    @Override
    public void setUsdText(String amount) {
        usdInput.setText(amount);
    }

    @Override
    public void setEurText(String amount) {
        eurInput.setText(amount);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
    }

    @Override
    public void showRateDate(String date, String defaultAmount) {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        dateView.setText(getString(R.string.sm, date));
        // Focus must move to the USD field before its text is set. That way its watcher forwards
        // the default amount, and the presenter fills the CNY and EUR fields from it. setSelection
        // then puts the cursor after the default amount.
        usdInput.requestFocus();
        usdInput.setText(defaultAmount);
        usdInput.setSelection(defaultAmount.length());
    }

    @Override
    public boolean isActive() {
        // Reports whether the fragment is still attached, so the presenter can drop network
        // results that arrive after it has left.
        return isAdded();
    }


    @Override
    public void showCnyRate(ExchangeRate rate) {
        // The row keeps the currency code for the picker, and the input keeps the rate as the
        // string it arrived in.
        cnyLayout.setTag(rate.currencyEn);
        cnyFlag.setImageResource(CurrencyUtils.getFlagResource(rate.currencyEn));
        cnyName.setText(rate.currencyCn);
        cnyInput.setTag(rate.bocRate);
    }

    @Override
    public void showUsdRate(ExchangeRate rate) {
        usdLayout.setTag(rate.currencyEn);
        usdFlag.setImageResource(CurrencyUtils.getFlagResource(rate.currencyEn));
        usdName.setText(rate.currencyCn);
        usdInput.setTag(rate.bocRate);
    }

    @Override
    public void showEurRate(ExchangeRate rate) {
        eurLayout.setTag(rate.currencyEn);
        eurFlag.setImageResource(CurrencyUtils.getFlagResource(rate.currencyEn));
        eurName.setText(rate.currencyCn);
        eurInput.setTag(rate.bocRate);
    }

    @Override
    public void convertFocusedInput() {
        // Reconverts from whichever field holds focus after a rate change. When no field has
        // focus, nothing is recomputed.
        if (cnyInput.hasFocus()) {
            presenter.onCnyInput(cnyInput.getText().toString().trim());
        } else if (usdInput.hasFocus()) {
            presenter.onUsdInput(usdInput.getText().toString().trim());
        } else if (eurInput.hasFocus()) {
            presenter.onEurInput(eurInput.getText().toString().trim());
        }
    }
}
