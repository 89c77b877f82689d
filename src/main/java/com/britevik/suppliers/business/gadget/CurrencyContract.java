/*
 * Declares the calls between the currency converter and its presenter. The presenter loads rates
 * and turns the amount typed into one of the CNY, USD or EUR fields into text for the fields it
 * sets, while the view shows rates, the rate date and the loading and error states.
 */
package com.britevik.suppliers.business.gadget;

import com.britevik.suppliers.module.gadget.ExchangeRate;

import java.util.List;

/**
 * Contract between the currency converter (CurrencyFragment) and CurrencyPresenter.
 */
public interface CurrencyContract {

    interface CurrencyViewContract {
        void setCnyText(String amount);

        void setUsdText(String amount);

        void setEurText(String amount);

        void showLoading();

        void showError();

        void showRateDate(String date, String defaultAmount);

        /**
         * A boolean the view answers for itself, giving the presenter a way to check the view's
         * state before it updates it.
         */
        boolean isActive();

        void showCnyRate(ExchangeRate rate);

        void showUsdRate(ExchangeRate rate);

        void showEurRate(ExchangeRate rate);

        void convertFocusedInput();
    }

    interface CurrencyPresenterContract {
        List<ExchangeRate> getRates();

        void loadRates();

        void onCnyInput(String amount);

        void onUsdInput(String amount);

        void onEurInput(String amount);

        void setRate(int type, ExchangeRate rate);
    }
}
