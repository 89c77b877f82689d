package backend.http;

import static backend.http.HttpBackend.json;
import static backend.http.HttpBackend.obj;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the chat's translation service (TranslateManager: api/translate and
 * api/translate/lan_detect, JSON bodies {"text","targetLanguage"} / {"text"}), answered as the app's
 * TextBeanResult parses it: {"code":0,"data":{"translatedText","sourceLanguage"}}. The rule is a
 * real one this server can do: the source language is told by the script (Han characters: "zh",
 * else "en"), and a text is translated between English and Chinese with the small trade dictionary
 * below, whole text first, then word by word (unknown words stay as they are). A text already in the
 * target language, or a target other than en/zh, comes back unchanged. An empty text gets code 1.
 */
final class TranslateApi {

    private static final Map<String, String> EN_ZH = new LinkedHashMap<>();

    static {
        String[] pairs = {
                "hello", "你好", "thanks", "谢谢", "price", "价格", "sample", "样品", "samples", "样品",
                "order", "订单", "stock", "库存", "blue", "蓝色", "red", "红色", "pieces", "件",
                "discount", "折扣", "delivery", "交货", "shipping", "运输", "quotation", "报价", "yes", "是",
                "no", "不", "any", "有", "for", "给", "in", "在", "the", "", "one", "款", "is", "是"};
        for (int i = 0; i < pairs.length; i += 2) EN_ZH.put(pairs[i], pairs[i + 1]);
        EN_ZH.put("any discount for 500?", "500件有折扣吗？");
        EN_ZH.put("is the blue one in stock?", "蓝色款有现货吗？");
    }

    private TranslateApi() {
    }

    /** The answer for the path, or null when the path is not a translation call. */
    static MockResponse answer(String route, RecordedRequest request) {
        if (!route.equals("api/translate") && !route.equals("api/translate/lan_detect")) return null;
        JsonObject body;
        try {
            body = JsonParser.parseString(request.getBody().clone().readString(StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        String text = body.has("text") ? body.get("text").getAsString() : "";
        if (text.trim().isEmpty()) return json(obj("code", 1, "msg", "Text is empty."));
        String source = language(text);
        if (route.equals("api/translate/lan_detect")) {
            return json(obj("code", 0, "data", obj("sourceLanguage", source)));
        }
        String target = body.has("targetLanguage") ? body.get("targetLanguage").getAsString() : "en";
        return json(obj("code", 0, "data", obj("translatedText", translate(text, source, target), "sourceLanguage", source)));
    }

    static String language(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.codePointAt(i)) == Character.UnicodeScript.HAN) return "zh";
        }
        return "en";
    }

    static String translate(String text, String source, String target) {
        if (source.equals(target) || !(target.equals("en") || target.equals("zh"))) return text;
        String key = text.trim().toLowerCase(Locale.ENGLISH);
        if (source.equals("en")) {
            if (EN_ZH.containsKey(key)) return EN_ZH.get(key);
            StringBuilder out = new StringBuilder();
            for (String word : key.split("\\s+")) {
                String bare = word.replaceAll("\\p{Punct}+$", "");
                String zh = EN_ZH.get(bare);
                out.append(zh != null ? zh + word.substring(bare.length()) : (out.length() > 0 ? " " : "") + word);
            }
            return out.toString();
        }
        for (Map.Entry<String, String> e : EN_ZH.entrySet()) {
            if (e.getValue().equals(text.trim())) return e.getKey();
        }
        String out = text;
        for (Map.Entry<String, String> e : EN_ZH.entrySet()) {
            if (e.getKey().contains(" ") || e.getValue().isEmpty()) continue;
            out = out.replace(e.getValue(), " " + e.getKey() + " ");
        }
        return out.trim().replaceAll("\\s+", " ");
    }
}
