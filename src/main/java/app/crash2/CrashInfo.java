/*
 * Holder for one crash report: CrashHandler fills the version, OS, device and stack-trace fields
 * through the setters, and CrashListener implementations read them back through the getters.
 */
package app.crash2;

import com.zennoza.tm.tminner.utility.TimeUtil;

public class CrashInfo {
    /**
     * Stamped from TimeUtil.currentTime() when the object is constructed, not when the crash
     * fields are filled in; setLoadTime can overwrite it.
     */
    private long loadTime = TimeUtil.currentTime();
    /**
     * The int fields stay 0 and the String fields null until their setters run, so a CrashInfo
     * built outside buildCrashInfo may carry those defaults.
     */
    private int versionCode;
    private String versionName;
    private String stackTrace;
    private String model;
    private String osRelease;
    private String manufacturer;
    private int sdkInt;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public String getModel() {
        return model;
    }

    public String getOsRelease() {
        return osRelease;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public int getSdkInt() {
        return sdkInt;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsRelease(String osRelease) {
        this.osRelease = osRelease;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }
}
