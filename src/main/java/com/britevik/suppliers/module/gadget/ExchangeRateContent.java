/*
 * Groups a list of exchange rates with their update time, both as received.
 */
package com.britevik.suppliers.module.gadget;

import java.util.List;

public class ExchangeRateContent  {

    public String updateTime;


    public List<ExchangeRate> exchangeRateList;

}
