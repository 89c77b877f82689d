/*
 * Validates the form text that the view supplies and turns it into an FOB total in the selected
 * currency. It also loads the exchange rate list that feeds the currency dialog and the default
 * selection. A calculated flag decides which text the calculate button shows: a successful
 * calculate sets it and reset clears it. Every UI change goes through the FobView interface.
 */
package com.britevik.suppliers.business.gadget;

import android.text.TextUtils;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.R;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.gadget.ExchangeRate;
import com.britevik.suppliers.module.gadget.ExchangeRateRsp;
import com.britevik.suppliers.module.gadget.FobCalculatorInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FobCalculatorPresenter implements FobCalculatorContract.Presenter {
    private FobCalculatorContract.FobView view;

    private Double unitPrice;
    private Double productQuantity;
    private Double exportRebateRate;
    private Double valueAddedTaxRate;
    private Double profitMarginRate;
    private Double otherCharges;
    private Double foreignExchangeRate;
    private Double fobUnitPrice;
    private Double fobTotal;
    private Double bocRate;

    private List<ExchangeRate> exchangeRates;
    private boolean calculated;
    private DecimalFormat preciseFormat = new DecimalFormat("#.####");
    private DecimalFormat twoDecimalFormat = new DecimalFormat("#.##");

    private static final double MAX_RATE = 0.17;
    private static final String DEFAULT_CURRENCY = "USD";

    public FobCalculatorPresenter(FobCalculatorContract.FobView view) {
        this.view = view;
        exchangeRates = new ArrayList<>();
        calculated = false;
    }

    /**
     * Turns blank or unparsable text into 0.0. For example, "12.5" gives 12.5, while "" or "abc"
     * gives 0.0. Callers rely on this zero to detect a missing quantity or exchange rate.
     */
    private Double parseRate(String rate) {
        if (!TextUtils.isEmpty(rate)) {
            try {
                return Double.parseDouble(rate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0.0;
    }

    @Override
    public List<ExchangeRate> getRates() {
        return exchangeRates;
    }

    @Override
    public void loadRates() {
        view.showLoading();
        RequestCenter.getExchangeRateList(new ResponseCallback<ExchangeRateRsp>() {
            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                if (view.isActive()) {
                    view.showNetworkError();
                }
            }

            @Override
            public void onMicSuccess(ExchangeRateRsp exchangeRateRsp) {
                if (view.isActive()) {
                    CurrencyUtils.fillRates(exchangeRateRsp.content.exchangeRateList, exchangeRates);
                    view.showContent();
                    view.showCurrency(CurrencyUtils.findRate(exchangeRates, DEFAULT_CURRENCY));
                }
            }
        });
    }

    @Override
    public void updateButtonText() {
        if (calculated) {
            view.setCalculateButtonText(R.string.us);
        } else {
            view.setCalculateButtonText(R.string.js);
        }
    }

    @Override
    public void calculate() {
        view.hideKeyboard();
        FobCalculatorInfo info = view.getFobInfo();
        // Price is checked only for emptiness, and quantity must also be non-zero. Checks run in order: price, quantity,
        // rebate, VAT. The first failure returns, and errors on fields that passed are cleared.
        if (TextUtils.isEmpty(info.unitPrice)) {
            view.showUnitPriceError(true);
            return;
        }
        view.showUnitPriceError(false);
        if (TextUtils.isEmpty(info.productQuantity)) {
            view.showQuantityError(true);
            return;
        }
        view.showQuantityError(false);
        // Percent inputs are divided by 100, so "13" becomes 0.13 and passes, while "18" becomes
        // 0.18 and exceeds MAX_RATE. Exactly 17 passes because the test is strictly greater. An
        // empty rate parses to 0.
        exportRebateRate = parseRate(info.exportRebateRate) / 100;
        if (exportRebateRate > MAX_RATE) {
            view.showRebateError(true);
            return;
        }
        view.showRebateError(false);
        valueAddedTaxRate = parseRate(info.valueAddedTaxRate) / 100;
        if (valueAddedTaxRate > MAX_RATE) {
            view.showVatError(true);
            return;
        }
        view.showVatError(false);
        unitPrice = parseRate(info.unitPrice);
        productQuantity = parseRate(info.productQuantity);
        // A quantity that parses to zero, such as "0", raises the quantity error again here, after
        // the emptiness check cleared it.
        if (productQuantity == 0) {
            view.showQuantityError(true);
            return;
        }
        profitMarginRate = parseRate(info.profitMargin) / 100;
        otherCharges = parseRate(info.otherCharges);
        foreignExchangeRate = parseRate(info.foreignExchangeRate);
        // A zero exchange rate returns here with no message shown and the calculated flag
        // unchanged.
        if (foreignExchangeRate == 0) {
            return;
        }
        // FOB unit price = (price * (1 - rebate / (1 + VAT)) * (1 + profit) + charges / quantity) / exchange rate
        fobUnitPrice = (unitPrice * (1 - (exportRebateRate / (valueAddedTaxRate + 1))) * (profitMarginRate + 1) + otherCharges / productQuantity) / foreignExchangeRate;
        // Example: price 100, rebate 13, VAT 13, profit 10, charges 500, quantity 100 and rate 7
        // give (100 * (1 - 0.13 / 1.13) * 1.1 + 5) / 7 ≈ 14.6207 per unit. Multiplying by quantity
        // gives 1462.07 in total, so the charges spread per unit are counted once in the total.
        fobTotal = fobUnitPrice * productQuantity;
        // "#.##" keeps at most two decimals and drops trailing zeros, so 1462.5 shows as "1462.5".
        view.showResult(twoDecimalFormat.format(fobTotal));
        // The flag is set only after a result is shown, so failed validations leave the button
        // text as it was.
        calculated = true;
    }

    @Override
    public String formatBocRate(ExchangeRate rate) {
        // The rate text is divided by 100 and shown with at most four decimals. For example,
        // "712.35" gives "7.1235" and "700" gives "7". calculate later reads this text back as the
        // exchange rate.
        bocRate = parseRate(rate.bocRate);
        bocRate /= 100;
        return preciseFormat.format(bocRate);
    }

    @Override
    public void reset() {
        // Reapplying USD also refreshes the button text, because showCurrency calls
        // updateButtonText.
        calculated = false;
        view.showCurrency(CurrencyUtils.findRate(exchangeRates, DEFAULT_CURRENCY));
    }

}
