package com.prirator.frame.apm.model.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The events of one traced request (NetworkTraceUtil): its id, creation time, url, and a map from
 * event name (the constants below) to value. Phase events hold SystemClock.elapsedRealtime() as
 * text; REQUEST_PARAMS/RESPONSE_CONTENT hold small bodies and the *_SIZE keys byte counts.
 * Java, so the map's key/value types are platform types for the Kotlin callers (null keys are
 * dropped, null values stored as "").
 */
public class NetworkTraceBean {

    public static final String CALL_START = "callStart";
    public static final String CALL_END = "callEnd";
    public static final String CALL_FAILED = "callFailed";
    public static final String DNS_START = "dnsStart";
    public static final String DNS_END = "dnsEnd";
    public static final String CONNECT_START = "connectStart";
    public static final String CONNECT_END = "connectEnd";
    public static final String CONNECT_FAILED = "connectFailed";
    public static final String SECURE_CONNECT_START = "secureConnectStart";
    public static final String SECURE_CONNECT_END = "secureConnectEnd";
    public static final String REQUEST_HEADERS_START = "requestHeadersStart";
    public static final String REQUEST_HEADERS_END = "requestHeadersEnd";
    public static final String REQUEST_BODY_START = "requestBodyStart";
    public static final String REQUEST_BODY_END = "requestBodyEnd";
    public static final String RESPONSE_HEADERS_START = "responseHeadersStart";
    public static final String RESPONSE_HEADERS_END = "responseHeadersEnd";
    public static final String RESPONSE_BODY_START = "responseBodyStart";
    public static final String RESPONSE_BODY_END = "responseBodyEnd";
    public static final String REQUEST_PARAMS = "requestParams";
    public static final String REQUEST_BODY_SIZE = "requestBodySize";
    public static final String RESPONSE_CONTENT = "responseContent";
    public static final String RESPONSE_BODY_SIZE = "responseBodySize";

    private String id;
    private long time;
    private String url;
    private final Map<String, String> networkEventsMap = new EventsMap();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getNetworkEventsMap() {
        return networkEventsMap;
    }

    /** Events may come from OkHttp's threads concurrently; null keys are dropped, null values become "". */
    private static final class EventsMap extends ConcurrentHashMap<String, String> {
        @Override
        public String put(String key, String value) {
            if (key == null) {
                return null;
            }
            return super.put(key, value == null ? "" : value);
        }
    }
}
