/*
 * Stores OkHttp settings for the whole process: an event listener factory, application and network
 * interceptors, and DNS. Setters fill these values, and getters hand them to whatever builds the
 * client. The add methods and setDns return the same instance for chaining.
 */
package com.prirator.frame.apm.net;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;

/**
 * <b>Title:</b> : NetworkConfig.java<br>
 * <b>Description:</b> : 网络请求配置
 */

public class NetworkConfig {

    private static String TAG = "e";

    @NonNull
    private EventListener.Factory eventListenerFactory = new EventListener.Factory() {

        @NotNull
        @Override
        public EventListener create(@NotNull Call call) {
            return EventListener.NONE;
        }

    };

    private List<Interceptor> interceptors = new ArrayList<>();

    private List<Interceptor> networkInterceptors = new ArrayList<>();

    private Dns dns = Dns.SYSTEM;

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates exactly one instance.
     */
    private static class SingletonHolder {
        private static NetworkConfig instance = new NetworkConfig();
    }

    public static NetworkConfig getInstance() {
        return SingletonHolder.instance;
    }

    private NetworkConfig() {
    }

    public void setEventListenerFactory(@NonNull EventListener.Factory factory) {
        this.eventListenerFactory = factory;
    }

    @NonNull
    public EventListener.Factory getEventListenerFactory() {
        return eventListenerFactory;
    }

    public NetworkConfig addInterceptor(Interceptor interceptor) {
        if (this.interceptors != null) {
            // Interceptors keep insertion order, and duplicates are not filtered.
            this.interceptors.add(interceptor);
        }
        return NetworkConfig.this;
    }

    public NetworkConfig addNetworkInterceptor(Interceptor interceptor) {
        if (this.networkInterceptors != null) {
            this.networkInterceptors.add(interceptor);
        }
        return NetworkConfig.this;
    }

    public NetworkConfig setDns(Dns dns) {
        this.dns = dns;
        return NetworkConfig.this;
    }

    public Dns getDns() {
        return dns;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter the stored
     * configuration.
     */
    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public List<Interceptor> getNetworkInterceptors() {
        return networkInterceptors;
    }
}
