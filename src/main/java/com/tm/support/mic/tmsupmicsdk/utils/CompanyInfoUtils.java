package com.tm.support.mic.tmsupmicsdk.utils;

/**
 * Keeps whether the signed-in company's profile is complete, as last read from the app config when
 * the chat screen starts.
 */
public class CompanyInfoUtils {

    private static boolean companyInfoComplete;

    public static void setCompanyInfoComplete(boolean complete) {
        companyInfoComplete = complete;
    }
}
