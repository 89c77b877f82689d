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

    /** Address of a custom head image: a String.format pattern taking the head id. */
    public static String getAvatarUrlTemplate() {
        return getBaseUrl() + "/tm/file/download?fileid=%s&type=head";
    }
}
