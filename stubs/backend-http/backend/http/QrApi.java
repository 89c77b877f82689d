package backend.http;

import static backend.http.HttpBackend.fail;
import static backend.http.HttpBackend.obj;
import static backend.http.HttpBackend.ok;
import static backend.http.HttpBackend.okMessage;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * The QR login of the HTTP stand-in: the computer's login page shows a code (BackendData.qrLogins,
 * token "shown"), the app scans it ("scanned") and the user confirms ("confirmed") or cancels
 * ("cancelled") it on the phone.
 */
final class QrApi {

    private QrApi() {
    }

    /** The answer for the path, or null when the path is not a QR login call. */
    static MockResponse answer(String route, BackendData d, Map<String, String> p) {
        switch (route) {
            case "base/qr/scan": {
                String token = p.getOrDefault("data", "");
                if (!"shown".equals(d.qrLogins.get(token))) return fail("1110", "This QR code has expired.");
                d.qrLogins.put(token, "scanned");
                return ok(obj("lgToken", token, "idc", "local"));
            }
            case "base/qr/login": {
                String token = p.getOrDefault("lgToken", "");
                if (!"scanned".equals(d.qrLogins.get(token))) return fail("10001", "This QR code has expired. Please scan it again.");
                d.qrLogins.put(token, "confirmed");
                return okMessage(null, "You are logged in on your computer.");
            }
            case "base/qr/cancel":
                if (d.qrLogins.containsKey(p.getOrDefault("lgToken", ""))) d.qrLogins.put(p.get("lgToken"), "cancelled");
                return ok(null);
            default:
                return null;
        }
    }
}
