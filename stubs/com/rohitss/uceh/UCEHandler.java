// Stand-in for the UCE crash handler (com.rohitss.uceh is not served here; the real one shows a
// crash screen): it logs uncaught exceptions and passes them on to the previous handler.
package com.rohitss.uceh;

import android.content.Context;
import android.util.Log;

public final class UCEHandler {
    private static final String TAG = "UCEHandler";

    private UCEHandler() {
    }

    public static final class Builder {
        /** The context is accepted for the real API's sake; logging does not need it. */
        public Builder(Context context) {
        }

        /** Installs the handler as the default uncaught exception handler (once). */
        public void build() {
            synchronized (UCEHandler.class) {
                Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
                if (previous instanceof CrashLogger) {
                    return;
                }
                Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(previous));
            }
        }
    }

    private static final class CrashLogger implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        CrashLogger(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            try {
                Log.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
            } catch (Throwable ignored) {
                // Logging must not hide the crash.
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}
