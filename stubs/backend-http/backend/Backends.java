package backend;

import backend.http.HttpBackend;
import backend.im.ImBackend;
import backend.ws.WsBackend;

/**
 * Starts the three server stand-ins on this machine (HTTP API, IM server, live/meeting WebSocket)
 * and points the app's own settings at them, so that no run calls a host that the code names:
 * the test-mode HTTP hosts (isTestMode, testModeHostUrl, testModeCommonHostUrl), the IM base URL
 * and address lists of the mt-sdk configuration (baseUrl, serverAddresses, tcpLinkAddresses,
 * tcpLinkOverride, linkDomains, backupDomain), the Facebook SDK stand-in's Graph API host
 * (facebook.graphHost), and the socket lookup answer (wsDomain and
 * appTmConnectAddr of expo/live/getWSVersion). Call {@link #startAll()} before the app's
 * Application is created (CommonConfig2 and AppConfig2 read the properties when they start).
 */
public final class Backends {

    private Backends() {
    }

    public static synchronized void startAll() throws Exception {
        String http = HttpBackend.start();
        String im = ImBackend.start();
        String ws = WsBackend.start();
        HttpBackend.setSocketAddresses(ws, im);
        System.setProperty("isTestMode", "true");
        System.setProperty("testModeHostUrl", http);
        System.setProperty("testModeCommonHostUrl", http);
        System.setProperty("baseUrl", http.substring(0, http.length() - 1));
        System.setProperty("serverAddresses", im);
        System.setProperty("tcpLinkAddresses", im);
        System.setProperty("tcpLinkOverride", im);
        System.setProperty("linkDomains", im);
        System.setProperty("backupDomain", im);
        System.setProperty("cos.endpoint", http + "cos");
        System.setProperty("facebook.graphHost", http + "graph/");
    }

    /** A fresh data set in all three, for the next test. */
    public static synchronized void resetAll() {
        HttpBackend.reset();
        ImBackend.reset();
        WsBackend.reset();
    }

    public static synchronized void stopAll() throws Exception {
        WsBackend.stop();
        ImBackend.stop();
        HttpBackend.stop();
    }
}
