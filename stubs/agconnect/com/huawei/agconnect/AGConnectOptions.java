// Stand-in for the Huawei AppGallery Connect core SDK (not served by any registry): only the members this app calls.
package com.huawei.agconnect;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's AppGallery Connect settings, read from the agconnect-services.json asset. A path such
 * as "/client/app_id" walks the JSON objects; a missing file or key gives null.
 */
public class AGConnectOptions {
    private static final String CONFIG_ASSET = "agconnect-services.json";

    private final JSONObject config;

    AGConnectOptions(Context context) {
        this.config = readConfig(context);
    }

    public String getString(String path) {
        if (config == null) {
            return null;
        }
        JSONObject node = config;
        String[] keys = path.replaceFirst("^/", "").split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            node = node.optJSONObject(keys[i]);
            if (node == null) {
                return null;
            }
        }
        return node.has(keys[keys.length - 1]) ? node.optString(keys[keys.length - 1]) : null;
    }

    private static JSONObject readConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
