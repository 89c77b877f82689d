/*
 * Holds one parsed rate per slot and converts an amount typed in one slot into the other two,
 * writing the results back through the view contract. loadRates fetches the rate list and passes
 * rateList to CurrencyUtils.fillRates. It then gives each slot its CNY, USD or EUR entry through
 * setRate, before asking the view to show the date and the default amount. setRate redraws a slot,
 * stores its parsed rate, and then has the view reconvert its focused field.
 */
package com.britevik.suppliers.business.gadget;

import android.text.TextUtils;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.gadget.ExchangeRate;
import com.britevik.suppliers.module.gadget.ExchangeRateRsp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CurrencyPresenter implements CurrencyContract.CurrencyPresenterContract {

    private static final String USD_CODE = "USD";
    private static final String EUR_CODE = "EUR";
    private static final String CNY_CODE = "CNY";
    private static final String DEFAULT_AMOUNT = "1";

    private CurrencyContract.CurrencyViewContract view;
    private List<ExchangeRate> rateList;

    /**
     * Prints at most two decimals and drops trailing zeros, so 7.0 becomes "7" and 0.142857
     * becomes "0.14".
     */
    private DecimalFormat formatter = new DecimalFormat("#.##");

    private Double cnyAmount;
    private Double usdAmount;
    private Double eurAmount;

    private double usdRate;
    private double eurRate;
    private double cnyRate;


    public CurrencyPresenter(CurrencyContract.CurrencyViewContract view) {
        this.view = view;
        rateList = new ArrayList<>();
    }


    /**
     * Falls back to 0 when the text is not a number, such as a lone "." or "-", after printing the
     * stack trace.
     */
    private Double parseAmount(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }
        return 0d;
    }

    /**
     * Returns the presenter's own list object, not a copy, so the picker adapter and fillRates
     * share it.
     */
    @Override
    public List<ExchangeRate> getRates() {
        return rateList;
    }


    @Override
    public void loadRates() {
        view.showLoading();
        RequestCenter.requestExchangeRates(new ResponseCallback<ExchangeRateRsp>() {

            @Override
            public void onFailure(String errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                // Callbacks may arrive after the fragment has detached, so each one checks
                // isActive before touching the view.
                if (CurrencyPresenter.this.view.isActive()) {
                    CurrencyPresenter.this.view.showError();
                }
            }

            @Override
            public void onMicSuccess(ExchangeRateRsp exchangeRateRsp) {
                if (CurrencyPresenter.this.view.isActive()) {
                    if (exchangeRateRsp.content != null) {
                        CurrencyUtils.fillRates(exchangeRateRsp.content.exchangeRateList, rateList);
                        // If findRate returns null, setRate ignores it, and that slot keeps its
                        // earlier rate and display.
                        setRate(CurrencyFragment.TYPE_CNY, CurrencyUtils.findRate(rateList, CNY_CODE));
                        setRate(CurrencyFragment.TYPE_USD, CurrencyUtils.findRate(rateList, USD_CODE));
                        setRate(CurrencyFragment.TYPE_EUR, CurrencyUtils.findRate(rateList, EUR_CODE));
                        // Comes last, so the view's default amount is converted with all three
                        // rates already set.
                        view.showRateDate(exchangeRateRsp.content.updateTime, DEFAULT_AMOUNT);
                    } else {
                        view.showError();
                    }
                }
            }
        });
    }


    @Override
    public void onEurInput(String string) {
        // Empty text is ignored, so clearing a field leaves the other two fields showing their
        // last values.
        if (TextUtils.isEmpty(string)) {
            return;
        }
        eurAmount = parseAmount(string);
        // An amount converts by multiplying by the source slot's rate and dividing by the
        // target's. With eurRate 780, cnyRate 100 and usdRate 700, 1 EUR gives 7.8 CNY and 1.11
        // USD.
        cnyAmount = eurAmount * eurRate / cnyRate;
        usdAmount = eurAmount * eurRate / usdRate;
        view.setCnyText(formatter.format(cnyAmount));
        view.setUsdText(formatter.format(usdAmount));
    }

    @Override
    public void onCnyInput(String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }
        cnyAmount = parseAmount(string);
        usdAmount = cnyAmount * cnyRate / usdRate;
        eurAmount = cnyAmount * cnyRate / eurRate;
        view.setUsdText(formatter.format(usdAmount));
        view.setEurText(formatter.format(eurAmount));
    }

    @Override
    public void onUsdInput(String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }
        usdAmount = parseAmount(string);
        cnyAmount = usdAmount * usdRate / cnyRate;
        eurAmount = usdAmount * usdRate / eurRate;
        view.setCnyText(formatter.format(cnyAmount));
        view.setEurText(formatter.format(eurAmount));
    }

    @Override
    public void setRate(int type, ExchangeRate rate) {
        // A null rate changes neither the row nor the stored rate, and no reconversion happens.
        if (rate == null) {
            return;
        }
        switch (type) {
            case CurrencyFragment.TYPE_CNY:
                view.showCnyRate(rate);
                cnyRate = Double.parseDouble(rate.bocRate);
                break;

            case CurrencyFragment.TYPE_USD:
                view.showUsdRate(rate);
                usdRate = Double.parseDouble(rate.bocRate);
                break;

            case CurrencyFragment.TYPE_EUR:
                view.showEurRate(rate);
                eurRate = Double.parseDouble(rate.bocRate);
                break;
        }
        // Runs for every non-null rate, even a type that matches no case, so the focused amount is
        // reconverted with the new rate.
        view.convertFocusedInput();
    }
}
