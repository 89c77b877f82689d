package com.britevik.suppliers.business.gadget;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.gadget.ExchangeRate;

import java.util.List;

/**
 * Exchange-rate helpers shared by the currency converter and the FOB calculator.
 */
public class CurrencyUtils {

    /**
     * The flag shown beside a currency code.
     */
    public static int getFlagResource(String currencyEn) {
        if ("CNY".equals(currencyEn)) {
            return R.drawable.p9_flag_cny;
        } else if ("USD".equals(currencyEn)) {
            return R.drawable.p9_flag_usd;
        } else if ("EUR".equals(currencyEn)) {
            return R.drawable.p9_flag_eur;
        }
        return R.drawable.p9_flag_other;
    }

    /**
     * Replaces the content of target with the loaded rates; a null source empties it.
     */
    public static void fillRates(List<ExchangeRate> source, List<ExchangeRate> target) {
        target.clear();
        if (source != null) {
            target.addAll(source);
        }
    }

    /**
     * The rate of the given code; a code that is not in the list gets an empty rate for that code.
     */
    public static ExchangeRate findRate(List<ExchangeRate> rates, String currencyEn) {
        for (ExchangeRate rate : rates) {
            if (currencyEn.equals(rate.currencyEn)) {
                return rate;
            }
        }
        ExchangeRate rate = new ExchangeRate();
        rate.currencyEn = currencyEn;
        rate.currencyCn = "";
        rate.bocRate = "";
        return rate;
    }
}
