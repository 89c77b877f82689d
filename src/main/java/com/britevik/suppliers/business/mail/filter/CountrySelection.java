/*
 * Pairs a country with a flag saying whether it is selected; both fields are public and mutable.
 */
package com.britevik.suppliers.business.mail.filter;

import com.britevik.suppliers.module.message.filter.MessageCountry;

public class CountrySelection {


    public boolean selected;
    public MessageCountry country;

    public CountrySelection(boolean selected, MessageCountry country) {
        this.selected = selected;
        this.country = country;
    }
}
