// Stand-in for Cockroach (not served by any registry): only the members this app calls.
package com.wanjian.cockroach;

import android.os.Looper;

/**
 * Unlike the library, this never keeps the main thread alive after a crash. Uncaught exceptions
 * of other threads go to the installed handler; main-thread ones go to the previous default
 * handler as before.
 */
public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private static volatile ExceptionHandler handler;
    private static Thread.UncaughtExceptionHandler previous;
    private static boolean installed;

    private Cockroach() {
    }

    public static synchronized void install(ExceptionHandler exceptionHandler) {
        handler = exceptionHandler;
        if (installed) {
            return;
        }
        installed = true;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                ExceptionHandler current = handler;
                Looper main = Looper.getMainLooper();
                if (current != null && (main == null || thread != main.getThread())) {
                    current.handlerException(thread, throwable);
                } else if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                } else {
                    System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                    throwable.printStackTrace();
                }
            }
        });
    }
}
