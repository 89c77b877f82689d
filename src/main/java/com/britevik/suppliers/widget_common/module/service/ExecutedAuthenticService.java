/*
 * Variant of AuthenticService for completed authentications. It reports
 * VIEW_TYPE_AUTHENTIC_EXECUTED and takes its time from checkDate parsed as a number, or 0 when
 * that is missing or non-numeric.
 */
package com.britevik.suppliers.widget_common.module.service;

public class ExecutedAuthenticService extends AuthenticService {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public long time() {
        try {
            return Long.parseLong(checkDate);
        } catch(Exception e) {
            return 0;
        }
    }

    @Override
    public int viewType() {
        return AdvancedService.VIEW_TYPE_AUTHENTIC_EXECUTED;
    }

    public ExecutedAuthenticService() {
    }
}
