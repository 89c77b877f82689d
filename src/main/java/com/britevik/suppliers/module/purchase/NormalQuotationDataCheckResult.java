/*
 * Validation outcome: a pass flag plus an int reasonResId naming why the check failed.
 */
package com.britevik.suppliers.module.purchase;

public class NormalQuotationDataCheckResult {
    public boolean checkResult;
    
    public int reasonResId;
}
