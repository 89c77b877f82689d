/*
 * Hosts the FOB calculator form as the view side of a view–presenter pair. It finds and wires the
 * widgets and forwards clicks and text edits to a FobCalculatorPresenter created in onCreate. It
 * also exposes setters that the presenter calls to switch between loading, error and content
 * states, flag invalid fields and show the result. The applied currency lives in the currency
 * row's tag, which holds the currencyEn code. showCurrency sets the tag, and both the currency
 * dialog and the result label read it. Rates are requested once the view exists, and the currency
 * dialog is built on first use and dropped with the view.
 */
package com.britevik.suppliers.business.gadget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.gadget.ExchangeRate;
import com.britevik.suppliers.module.gadget.FobCalculatorInfo;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;

/**
 * FOB计算器
 */
public class FobCalculatorFragment extends Fragment implements FobCalculatorContract.FobView {

    private TextView titleView;
    private LinearLayout backLayout;
    private TextView resetButton;

    private ImageView headerIcon;
    private SupplierProgressBar progressBar;
    private SupplierPageEmptyView emptyView;

    private ScrollView scrollView;

    private FobInputLayout unitPriceLayout;
    private EditText unitPriceInput;
    private FobInputLayout quantityLayout;
    private EditText productQuantityInput;
    private FobInputLayout rebateLayout;
    private EditText exportRebateRateInput;
    private FobInputLayout vatLayout;
    private EditText valueAddedTaxRateInput;
    private EditText profitMarginInput;
    private EditText otherChargesInput;
    private TextView resultView;
    private TextView calculateButton;

    private LinearLayout currencyLayout;
    private ImageView flagView;
    private TextView currencyNameView;
    private TextView exchangeRateView;

    private Dialog currencyDialog;
    private ListView currencyListView;
    private CurrencyListAdapter currencyAdapter;
    private FobCalculatorContract.Presenter presenter;

    public static FobCalculatorFragment newInstance() {
        return new FobCalculatorFragment();
    }

    /**
     * Each setText here fires the text watcher while the presenter's calculated flag is still set.
     * The explicit setText to the js string and the later presenter.reset, which reapplies the
     * default currency and refreshes the button through showCurrency, leave the button at its
     * not-yet-calculated text.
     */
    private void clearInputs() {
        unitPriceInput.setText("");
        productQuantityInput.setText("");
        exportRebateRateInput.setText("");
        valueAddedTaxRateInput.setText("");
        profitMarginInput.setText("");
        otherChargesInput.setText("");
        resultView.setText("");
        calculateButton.setText(R.string.js);
        presenter.reset();
    }

    /**
     * Applies the tapped row's rate through showCurrency, which updates the tag, flag, name, rate
     * text and button. It then closes the dialog.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            AnalyticsHelper.logEvent("24008", "T0000", currencyAdapter.getItem(position).currencyCn);
            showCurrency(currencyAdapter.getItem(position));
            currencyDialog.dismiss();
        }
    };

    /**
     * The dialog and its adapter are built only on the first call, over the list that
     * presenter.getRates() returns at that moment. Later calls just move the selection mark to the
     * given code and show the dialog again.
     */
    private void showCurrencyDialog(String currency) {
        if (currencyDialog == null) {
            currencyDialog = new Dialog(getActivity(), R.style.Rd);
            currencyDialog.setContentView(R.layout.N4);
            currencyDialog.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = currencyDialog.getWindow().getAttributes();
            int dialogHeight;
            lp.width = com.britevik.suppliers.util.DensityUtil.getScreenWidth();
            // The width fills the screen, and the * 1.0 below makes the ratio floating point.
            // Example: if 400dp is 1200px, a 1600px screen gives exactly 0.75, which is not above
            // the limit, so the height is 1200px. A 1400px screen gives about 0.86, so the height
            // becomes 1400 * 3 / 4 = 1050px.
            dialogHeight = com.britevik.suppliers.util.DensityUtil.getScreenHeight();
            // the dialog takes at most three quarters of the screen height
            if ((DensityUtil.dip2px(getActivity(), 400) * 1.0) / dialogHeight > 0.75) {
                lp.height = dialogHeight * 3 / 4;
            } else {
                lp.height = DensityUtil.dip2px(getActivity(), 400);
            }
            currencyDialog.getWindow().setAttributes(lp);
            currencyListView = (ListView) currencyDialog.findViewById(R.id.Om);
            currencyAdapter = new CurrencyListAdapter(presenter.getRates());
            currencyListView.setAdapter(currencyAdapter);
            currencyListView.setOnItemClickListener(itemClickListener);
        }

        // The code passed in is the currency row's tag, so the list marks whichever currency is
        // currently applied.
        currencyAdapter.setSelectedCurrency(currency);
        currencyDialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists because clearInputs, the listeners and showCurrencyDialog
        // all call into it. The presenter keeps this fragment as its view.
        presenter = new FobCalculatorPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.X5, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logEvent("P0081");
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to the activity window and holds list views from it. It is dismissed
        // and dropped here so that the next showCurrencyDialog after the view is recreated builds
        // a fresh one.
        if (currencyDialog != null) {
            currencyDialog.dismiss();
            currencyDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerIcon = view.findViewById(R.id.Ab);
        headerIcon.setImageResource(R.drawable.wr);
        titleView = view.findViewById(R.id.Kb);
        titleView.setText(R.string.Bs);
        backLayout = view.findViewById(R.id.wb);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        resetButton = view.findViewById(R.id.Qb);
        resetButton.setText(R.string.vs);
        resetButton.setTextColor(ContextCompat.getColor(getContext(), R.color.E5));
        resetButton.setVisibility(View.VISIBLE);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logEvent("24011");
                clearInputs();
            }
        });
        progressBar = view.findViewById(R.id.hP);
        emptyView = view.findViewById(R.id.I4);
        // The empty view appears only after showNetworkError. Its action retries the rate request,
        // which switches back to the loading state first.
        emptyView.setLinkOrRefreshOnClickListener(new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
            @Override
            public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode mode) {
                presenter.loadRates();
            }
        });

        scrollView = view.findViewById(R.id.ll);
        unitPriceLayout = view.findViewById(R.id.xl);
        quantityLayout = view.findViewById(R.id.tl);
        rebateLayout = view.findViewById(R.id.ql);
        vatLayout = view.findViewById(R.id.zl);

        // Each input logs its own analytics event when it gains focus, through focusListener.
        unitPriceInput = view.findViewById(R.id.yl);
        unitPriceInput.setOnFocusChangeListener(focusListener);
        productQuantityInput = view.findViewById(R.id.ul);
        productQuantityInput.setOnFocusChangeListener(focusListener);
        exportRebateRateInput = view.findViewById(R.id.rl);
        exportRebateRateInput.setOnFocusChangeListener(focusListener);
        valueAddedTaxRateInput = view.findViewById(R.id.Al);
        valueAddedTaxRateInput.setOnFocusChangeListener(focusListener);
        profitMarginInput = view.findViewById(R.id.vl);
        profitMarginInput.setOnFocusChangeListener(focusListener);
        otherChargesInput = view.findViewById(R.id.sl);
        otherChargesInput.setOnFocusChangeListener(focusListener);
        resultView = view.findViewById(R.id.wl);
        calculateButton = view.findViewById(R.id.kl);
        // The current button text separates a first calculation from a repeat one. While the
        // button still reads the js string, one event is logged, otherwise the other. The
        // presenter then validates and computes.
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getString(R.string.js).equals(calculateButton.getText().toString())) {
                    AnalyticsHelper.logEvent("24009");
                } else {
                    AnalyticsHelper.logEvent("24010");
                }
                presenter.calculate();
            }
        });

        // Any edit in any of the six inputs makes the presenter reset the button text from its
        // calculated flag.
        unitPriceInput.addTextChangedListener(textWatcher);
        productQuantityInput.addTextChangedListener(textWatcher);
        exportRebateRateInput.addTextChangedListener(textWatcher);
        valueAddedTaxRateInput.addTextChangedListener(textWatcher);
        profitMarginInput.addTextChangedListener(textWatcher);
        otherChargesInput.addTextChangedListener(textWatcher);

        flagView = view.findViewById(R.id.ml);
        currencyNameView = view.findViewById(R.id.ol);
        exchangeRateView = view.findViewById(R.id.pl);
        currencyLayout = view.findViewById(R.id.nl);
        // The row's tag is the applied currency code, so the dialog can mark it as selected.
        currencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.britevik.suppliers.util.TrackUtils.trackEvent(getContext(), "397", R.string.te);
                showCurrencyDialog((String) v.getTag());
            }
        });

        // Rates are requested last, after every field is found, because the presenter's callbacks
        // call showLoading, showContent and showCurrency, which use these views.
        unitPriceInput.requestFocus();
        presenter.loadRates();
    }

    /**
     * Each of the three state methods leaves exactly one of the progress bar, empty view and form
     * visible. On success, showContent runs just before showCurrency fills the currency row.
     */
    @Override
    public void showContent() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public FobCalculatorInfo getFobInfo() {
        FobCalculatorInfo fobInfo = new FobCalculatorInfo();
        fobInfo.unitPrice = unitPriceInput.getText().toString();
        fobInfo.productQuantity = productQuantityInput.getText().toString();
        fobInfo.exportRebateRate = exportRebateRateInput.getText().toString();
        fobInfo.valueAddedTaxRate = valueAddedTaxRateInput.getText().toString();
        fobInfo.profitMargin = profitMarginInput.getText().toString();
        fobInfo.otherCharges = otherChargesInput.getText().toString();
        fobInfo.foreignExchangeRate = exchangeRateView.getText().toString();
        return fobInfo;
    }

    @Override
    public String getExchangeRateText() {
        return exchangeRateView.getText().toString();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void showRebateError(boolean show) {
        if (show) {
            rebateLayout.setError(getString(R.string.ms));
            scrollView.scrollTo(0, rebateLayout.getTop());
        } else {
            rebateLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void showUnitPriceError(boolean show) {
        if (show) {
            unitPriceLayout.setError(getString(R.string.ps));
            scrollView.scrollTo(0, unitPriceLayout.getTop());
        } else {
            unitPriceLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void showQuantityError(boolean show) {
        if (show) {
            quantityLayout.setError(getString(R.string.os));
            scrollView.scrollTo(0, quantityLayout.getTop());
        } else {
            quantityLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void showVatError(boolean show) {
        if (show) {
            vatLayout.setError(getString(R.string.m26d_vat_over));
            scrollView.scrollTo(0, vatLayout.getTop());
        } else {
            vatLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void setCalculateButtonText(int resId) {
        calculateButton.setText(resId);
    }

    @Override
    public void showResult(String fob) {
        // Appends the code held in the currency row's tag, for example "1462.07 USD".
        resultView.setText(fob + " " + currencyLayout.getTag());
    }

    @Override
    public void hideKeyboard() {
        DensityUtil.hideSoftInput(getActivity());
    }

    @Override
    public void showCurrency(ExchangeRate rate) {
        // The tag is set first because showResult and the dialog read it later. The name joins
        // currencyCn and currencyEn with no separator. The rate text from presenter.formatBocRate
        // is what getFobInfo later reads back as the exchange rate, and the button text is
        // refreshed last.
        currencyLayout.setTag(rate.currencyEn);
        flagView.setImageResource(CurrencyUtils.getFlagResource(rate.currencyEn));
        currencyNameView.setText(rate.currencyCn + rate.currencyEn);
        exchangeRateView.setText(presenter.formatBocRate(rate));
        presenter.updateButtonText();
    }

    /**
     * 监听输入的变化，更新按钮文字
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Only this callback acts, after every edit, including the programmatic clears in
        // clearInputs.
        @Override
        public void afterTextChanged(Editable editable) {
            presenter.updateButtonText();
        }
    };

    /**
     * Logs one analytics event per input when that input gains focus. Losing focus is ignored, and
     * an unlisted view id logs nothing.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                return;
            }
            int id = view.getId();
            if (id == R.id.yl) {
                AnalyticsHelper.logEvent("24002");
            } else if (id == R.id.ul) {
                AnalyticsHelper.logEvent("24003");
            } else if (id == R.id.rl) {
                AnalyticsHelper.logEvent("24004");
            } else if (id == R.id.Al) {
                AnalyticsHelper.logEvent("24005");
            } else if (id == R.id.vl) {
                AnalyticsHelper.logEvent("24006");
            } else if (id == R.id.sl) {
                AnalyticsHelper.logEvent("24007");
            }
        }
    };
}
