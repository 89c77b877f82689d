package config;

import com.zennoza.tm.tminner.AppConfig2;

/**
 * Addresses of the IM web service, built on the configured base URL.
 */
public final class AvatarUrlTemplates {

    private AvatarUrlTemplates() {
    }

    public static String getBaseUrl() {
        return AppConfig2.getBaseUrl();
    }
}
