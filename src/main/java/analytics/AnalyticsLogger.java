/*
 * Logging contract taking a tag and any number of message strings.
 */
package analytics;

/**
 * 日志接口
 */
public interface AnalyticsLogger {

    void logWarning(String tag, String... x);

    void logInfo(String tag, String... x);

}
