/*
 * Stand-in for the Tencent COS XML SDK (not served by any registry): only the members this app
 * calls.
 */
package com.tencent.cos.xml;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where requests go (region, https) and the headers every request carries.
 */
public class CosXmlServiceConfig {
    private final String region;
    private final boolean https;
    private final Map<String, String> headers;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
        this.https = builder.https;
        this.headers = new LinkedHashMap<>(builder.headers);
    }

    public String getRegion() {
        return region;
    }

    public boolean isHttps() {
        return https;
    }

    public Map<String, String> getCommonHeaders() {
        return headers;
    }

    /**
     * The base address of a bucket. The system property cos.endpoint, when set, replaces the
     * bucket host (for a local server in tests).
     */
    public String getEndpoint(String bucket) {
        String override = System.getProperty("cos.endpoint");
        if (override != null && !override.isEmpty()) {
            return override.endsWith("/") ? override.substring(0, override.length() - 1) : override;
        }
        return (https ? "https://" : "http://") + bucket + ".cos." + region + ".myqcloud.com";
    }

    public static class Builder {
        private String region;
        private boolean https = true;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
