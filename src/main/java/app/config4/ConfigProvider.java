/*
 * Reads string settings by key, falling back to a caller default, and exposes a ConfigDelegate.
 */
package app.config4;

public interface ConfigProvider {
    String getString(String key, String defaultValue);

    ConfigDelegate getDelegate();

}
