package com.britevik.suppliers.module.product;

/**
 * The content of a company detail response. The app reads nothing from it, so only the company's
 * identity is kept.
 */
public class CompanyContent {

    public String companyId;

    public String companyName;

    public CompanyContent() {
    }
}
