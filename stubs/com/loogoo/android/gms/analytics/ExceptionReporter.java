/* Stand-in for the analytics crash reporter: nothing is reported (no analytics server); every crash goes on to the handler it wraps. */
package com.loogoo.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previousHandler,
            Context context) {
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
