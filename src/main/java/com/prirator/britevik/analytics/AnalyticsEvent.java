package com.prirator.britevik.analytics;

import java.util.HashMap;

/**
 * The fields a tracked event carries besides its name: device, company, operator and extras.
 */
public class AnalyticsEvent {
    public String deviceId;
    public String companyId;
    public String operationId;
    public HashMap<String, String> extras;
}
