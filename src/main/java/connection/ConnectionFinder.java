package connection;

import com.prirator.tm.components.oneway.ServerConfig;
import com.prirator.tm.components.oneway.net.HostAddress;
import com.prirator.tm.components.oneway.net.OneWayClient;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One started client per host and port, made on first use.
 */
public final class ConnectionFinder {
    private static final ConcurrentHashMap<String, OneWayClient> CLIENTS = new ConcurrentHashMap<>();

    private ConnectionFinder() {
    }

    /**
     * The client for host:port, started if new. With create false an unknown address gives null.
     */
    public static OneWayClient findClient(String host, int port, ServerConfig config, boolean create) {
        String key = host + ":" + port;
        OneWayClient client = CLIENTS.get(key);
        if (client == null && create) {
            synchronized (CLIENTS) {
                client = CLIENTS.get(key);
                if (client == null) {
                    client = new OneWayClient(config, new HostAddress(host, port));
                    client.start();
                    CLIENTS.put(key, client);
                }
            }
        }
        return client;
    }
}
