/*
 * Installs itself once as the process-wide handler for uncaught exceptions and keeps the earlier
 * handler. On a crash it logs the exception, writes a report file, and only after the file is
 * closed passes the exception to the earlier handler.
 */
package com.renmeren.comeonhealth.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 采集异常：未捕获的异常写入应用目录下的 crash 文件夹，然后交给系统默认的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static CrashHandler mInstance = new CrashHandler();

    private Context mContext;
    /**
     * The handler that was in place before init. It still ends the process after the log is
     * written.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        return mInstance;
    }

    /**
     * App calls this before App.getInstance() is set, so only the given context is used.
     */
    public void init(Context context) {
        // Falls back to the given context when it has no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Read before replacing it; reading it afterwards would return this object, and
        // uncaughtException would then call itself without end.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaughtException in " + thread.getName(), ex);
        saveCrashInfo(thread, ex);
        // Without an earlier handler, nothing runs after the report is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * One file per crash, e.g. crash/crash-2019-05-20-10-11-12.log under the app's files dir.
     */
    private void saveCrashInfo(Thread thread, Throwable ex) {
        PrintWriter writer = null;
        try {
            File dir = new File(mContext.getFilesDir(), "crash");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // One Date serves both the file name and the time line, so the two match.
            Date now = new Date();
            String name = "crash-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(now) + ".log";
            writer = new PrintWriter(new FileWriter(new File(dir, name)));
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            writer.println("thread: " + thread.getName());
            writer.println("model: " + Build.MANUFACTURER + " " + Build.MODEL);
            writer.println("sdk: " + Build.VERSION.SDK_INT);
            writer.println();
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Log.e("CrashHandler", "saveCrashInfo failed", e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
