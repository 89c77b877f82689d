/*
 * Handles uncaught exceptions for the whole process; init must run first to store the context,
 * load AppInfo and install this handler while keeping the previous default. On a crash it logs
 * AppInfo and RuntimeInfo as JSON with the throwable, shows an exit toast, waits two seconds,
 * finishes all activities and kills the process. The saved handler is used only when
 * handleException returns false.
 */
package com.prirator.android.lib.util.crash;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.prirator.frame.common.manager.ActivityStackManager;
import info.RuntimeInfo;
import json.JsonUtils;
import com.prirator.frame.common.util.Logger2;

/**
 * Title: CrashHandler.java
 * Description: App crash 日志处理
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Logger2 logger = new Logger2(CrashHandler.class);

    private static CrashHandler instance;

    private Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        AppInfo.getInstance().loadPackageInfo(context);
        // Captured before setDefaultUncaughtExceptionHandler replaces it; otherwise this handler
        // would save itself as the previous one.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Gives the toast thread time to display before activities are finished and the
                // process is killed.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ActivityStackManager.instance.finishAllActivities();
            Process.killProcess(Process.myPid());
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        logger.error("CrashHandler-handleException:" +
                JsonUtils.toJson(AppInfo.class, AppInfo.getInstance()) +
                "\n\r" +
                JsonUtils.toJson(RuntimeInfo.class, RuntimeInfo.getInstance()), ex);
        new Thread() {
            @Override
            public void run() {
                // Toast needs a Looper on the calling thread; Looper.loop keeps this thread
                // running so the message can show until the process ends.
                Looper.prepare();
                Toast.makeText(context, "程序出现异常，即将退出～", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        return true;
    }

}
