/*
 * Replaces the process-wide uncaught-exception handler so that a crash is turned into a CrashInfo
 * of version, OS, device and stack-trace fields, passed to every added CrashListener, then handed
 * to the handler that was installed before init, or ends the process if there was none. One shared
 * instance serves the whole app, and init must have set packageInfo before a crash is reported.
 */
package app.crash2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static CrashHandler instance = new CrashHandler();
    private List<CrashListener> listeners = new ArrayList<CrashListener>();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private PackageInfo packageInfo;

    public static CrashHandler getInstance() {
        return instance;
    }

    private CrashHandler() {
    }

    public void addListener(CrashListener listener) {
        listeners.add(listener);
    }

    public void init(Context context) throws PackageManager.NameNotFoundException {
        // Saving the previous default before installing this one is what lets uncaughtException
        // chain to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        PackageManager packageManager = context.getPackageManager();
        packageInfo = packageManager.getPackageInfo(context.getPackageName(), 1);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        CrashInfo crashInfo = buildCrashInfo(e);
        // The finally block runs the hand-off even if a listener throws, though a throwing
        // listener skips the listeners after it.
        try {
            for(CrashListener listener : listeners){
                listener.onCrash(crashInfo,e);
            }
        } finally {
            if(defaultHandler != null){
                defaultHandler.uncaughtException(thread,e);
            } else {
                Process.killProcess(Process.myPid());
            }
        }
    }

    /**
     * 构建崩溃信息
     */
    private CrashInfo buildCrashInfo(Throwable throwable){
        CrashInfo crashInfo = new CrashInfo();
        crashInfo.setVersionCode(packageInfo.versionCode);
        crashInfo.setVersionName(packageInfo.versionName);
        crashInfo.setOsRelease(Build.VERSION.RELEASE);
        crashInfo.setSdkInt(Build.VERSION.SDK_INT);
        crashInfo.setManufacturer(Build.MANUFACTURER);
        crashInfo.setModel(Build.MODEL);
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        crashInfo.setStackTrace(writer.toString());
        return crashInfo;
    }



}
