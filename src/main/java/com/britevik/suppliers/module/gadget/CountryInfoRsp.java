/*
 * Holds a response whose content is a list of CountryInfo entries.
 */
package com.britevik.suppliers.module.gadget;

import java.util.List;

public class CountryInfoRsp {
    public List<CountryInfo> content;
}
