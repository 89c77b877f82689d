package backend.http;

import static backend.http.HttpBackend.json;
import static backend.http.HttpBackend.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The slider captcha calls (com.zennoza.captcha, CaptchaUrlService): captcha/get hands out a token
 * and a 16-character secret key; captcha/check takes the drag trail that the app encrypted with
 * that key (AES/ECB/PKCS5Padding, Base64), and passes it when the trail is a list of at least two
 * [x, y, time] points whose times never go back and that ends to the right of where it began.
 * A token is good for one check. The answers have the captcha service's shape
 * ({"repCode","repData","repMsg","success"}); a passed check returns a captcha key, kept in
 * BackendData.captchaKeys.
 */
final class CaptchaApi {

    private CaptchaApi() {
    }

    /** The answer for the path, or null when the path is not a captcha call. */
    static MockResponse answer(String route, BackendData d, Map<String, String> p, RecordedRequest request) {
        switch (route) {
            case "captcha/get": {
                JsonObject body = body(request);
                if (body == null || text(body, "captchaType").isEmpty() || text(body, "clientUid").isEmpty()) {
                    return reply("0011", null, "Parameters are missing.", false);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                String secretKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                synchronized (d) {
                    d.captchaTokens.put(token, secretKey);
                }
                return reply("0000", obj("token", token, "secretKey", secretKey), null, true);
            }
            case "captcha/check": {
                JsonObject body = body(request);
                if (body == null || text(body, "token").isEmpty() || text(body, "pointJson").isEmpty()) {
                    return reply("0011", null, "Parameters are missing.", false);
                }
                String secretKey;
                synchronized (d) {
                    secretKey = d.captchaTokens.remove(text(body, "token"));
                }
                if (secretKey == null) {
                    return reply("6110", null, "The verification has expired. Please slide again.", false);
                }
                if (!passes(decrypt(text(body, "pointJson"), secretKey))) {
                    return reply("6111", null, "Verification failed. Please slide again.", false);
                }
                String key = "captcha-" + UUID.randomUUID().toString().replace("-", "");
                synchronized (d) {
                    d.captchaKeys.add(key);
                }
                return reply("0000", key, null, true);
            }
            default:
                return null;
        }
    }

    private static MockResponse reply(String code, Object data, String message, boolean success) {
        return json(obj("repCode", code, "repData", data, "repMsg", message, "success", success));
    }

    private static JsonObject body(RecordedRequest request) {
        try {
            JsonElement e = JsonParser.parseString(request.getBody().clone().readUtf8());
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String decrypt(String base64, String secretKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean passes(String trail) {
        try {
            JsonArray points = JsonParser.parseString(trail).getAsJsonArray();
            if (points.size() < 2) return false;
            double lastTime = -1;
            for (JsonElement e : points) {
                JsonArray point = e.getAsJsonArray();
                if (point.size() < 3) return false;
                double time = point.get(2).getAsDouble();
                if (time < lastTime) return false;
                lastTime = time;
            }
            double firstX = points.get(0).getAsJsonArray().get(0).getAsDouble();
            double lastX = points.get(points.size() - 1).getAsJsonArray().get(0).getAsDouble();
            return lastX > firstX;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
