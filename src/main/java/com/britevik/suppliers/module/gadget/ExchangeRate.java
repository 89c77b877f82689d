/*
 * Plain data holder for one currency's English name, Chinese name and rate, all kept as strings.
 */
package com.britevik.suppliers.module.gadget;

public class ExchangeRate {

    public String currencyEn;

    public String currencyCn;

    public String bocRate;

}
