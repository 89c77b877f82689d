/*
 * Adapter for the currency picker, built on a rate list it keeps by reference. Each row shows the
 * flag from CurrencyUtils, the Chinese and English names, and a check mark when the row's code
 * equals the selected currency. setSelected also stores the type passed with it, which
 * getSelectedType returns, and indexOfCurrency finds a row by code.
 */
package com.britevik.suppliers.business.gadget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.gadget.ExchangeRate;

import java.util.List;

/**
 * The currency picker list: flag, name and code of each rate, with a mark on the selected one.
 * The adapter keeps the list it is given, so reloaded rates show without a new adapter.
 */
public class CurrencyListAdapter extends BaseAdapter {

    private final List<ExchangeRate> rates;
    private String selectedCurrency;
    /**
     * Only stored and returned by getSelectedType; getView never reads it.
     */
    private int selectedType;

    public CurrencyListAdapter(List<ExchangeRate> rates) {
        this.rates = rates;
    }

    /**
     * type is the converter row that opened the picker; currency is marked as selected.
     */
    public void setSelected(int type, String currency) {
        selectedType = type;
        setSelectedCurrency(currency);
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setSelectedCurrency(String currency) {
        selectedCurrency = currency;
        // Redraws the rows so the check mark moves to the new currency.
        notifyDataSetChanged();
    }

    public int indexOfCurrency(String currency) {
        for (int i = 0; i < rates.size(); i++) {
            // Rows with a null code are skipped, so they can never match.
            if (rates.get(i).currencyEn != null && rates.get(i).currencyEn.equals(currency)) {
                return i;
            }
        }
        // An unknown code and an empty list both give 0, the first row.
        return 0;
    }

    @Override
    public int getCount() {
        return rates.size();
    }

    @Override
    public ExchangeRate getItem(int position) {
        return rates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused; both the flag and the check mark are set on every bind, so
            // nothing carries over from the row's previous use.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.p9_item_currency, parent, false);
        }
        ExchangeRate rate = getItem(position);
        ((ImageView) convertView.findViewById(R.id.p9_currency_flag)).setImageResource(CurrencyUtils.getFlagResource(rate.currencyEn));
        ((TextView) convertView.findViewById(R.id.p9_currency_name)).setText(
                (rate.currencyCn == null ? "" : rate.currencyCn) + " " + (rate.currencyEn == null ? "" : rate.currencyEn));
        // A null code is never marked, and a null selectedCurrency marks no row.
        boolean selected = rate.currencyEn != null && rate.currencyEn.equals(selectedCurrency);
        convertView.findViewById(R.id.p9_currency_check).setVisibility(selected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
