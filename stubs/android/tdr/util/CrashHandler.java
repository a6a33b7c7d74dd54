/*
 * Stand-in for tdr.util.CrashHandler, the Tiecode runtime's crash handler (not served by any
 * registry). It is a real default uncaught-exception handler: it logs the crash with its stack
 * trace, then hands the exception on to the handler that was the default before.
 */
package tdr.util;

import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.e("CrashHandler", "Uncaught exception in thread " + thread.getName(), error);
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
