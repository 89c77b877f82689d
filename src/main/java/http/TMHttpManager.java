/*
 * Hands out one shared OkHttpClient, built once with 15-second connect, write and read timeouts,
 * through a lazily created process-wide instance.
 */
package http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One OkHttpClient for the room's translation and speech requests.
 */
public class TMHttpManager {
    /**
     * Volatile so a thread that skips the lock still sees a fully built instance.
     */
    private static volatile TMHttpManager instance;
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .writeTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(15L, TimeUnit.SECONDS)
            .build();

    public static TMHttpManager getInstance() {
        if (instance == null) {
            synchronized (TMHttpManager.class) {
                // Checked again under the lock, so two threads that both saw null create only one
                // instance.
                if (instance == null) {
                    instance = new TMHttpManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
