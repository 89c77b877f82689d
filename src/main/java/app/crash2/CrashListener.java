/*
 * Receives a crash's collected CrashInfo together with the Throwable itself.
 */
package app.crash2;

public interface CrashListener {
    void onCrash(CrashInfo crsahInfo, Throwable throwable);
}
