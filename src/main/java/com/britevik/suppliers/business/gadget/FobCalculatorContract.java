/*
 * Declares the calls between the FOB calculator and its presenter. The presenter loads rates,
 * checks the fields the view returns through getFobInfo and getExchangeRateText, switches each
 * field's error on or off and sends the result text back through showResult.
 */
package com.britevik.suppliers.business.gadget;

import com.britevik.suppliers.module.gadget.ExchangeRate;
import com.britevik.suppliers.module.gadget.FobCalculatorInfo;

import java.util.List;

/**
 * Contract between the FOB calculator (FobCalculatorFragment) and FobCalculatorPresenter.
 */
public interface FobCalculatorContract {

    interface FobView {
        void showContent();

        void showLoading();

        void showNetworkError();

        FobCalculatorInfo getFobInfo();

        String getExchangeRateText();

        boolean isActive();

        void showRebateError(boolean show);

        void showUnitPriceError(boolean show);

        void showQuantityError(boolean show);

        void showVatError(boolean show);

        /**
         * Takes a string resource id, not the text itself.
         */
        void setCalculateButtonText(int resId);

        void showResult(String fob);

        void hideKeyboard();

        void showCurrency(ExchangeRate rate);
    }

    interface Presenter {
        List<ExchangeRate> getRates();

        void loadRates();

        void updateButtonText();

        void calculate();

        /**
         * Returns the rate as display text.
         */
        String formatBocRate(ExchangeRate rate);

        void reset();
    }
}
