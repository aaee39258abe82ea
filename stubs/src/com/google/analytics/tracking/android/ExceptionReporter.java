// Stand-in for Google Analytics v3's ExceptionReporter, an outside library that no registry
// serves. An uncaught exception becomes a fatal exception hit kept by the tracker, then is handed
// on to the handler that was current before.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Tracker mTracker;
    private final Thread.UncaughtExceptionHandler mOriginalHandler;
    private ExceptionParser mExceptionParser;

    public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager,
            Thread.UncaughtExceptionHandler originalHandler, Context context) {
        mTracker = tracker;
        mOriginalHandler = originalHandler;
    }

    public void setExceptionParser(ExceptionParser exceptionParser) {
        mExceptionParser = exceptionParser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String description = mExceptionParser != null
                ? mExceptionParser.getDescription(thread.getName(), throwable) : throwable.toString();
        Map<String, String> hit = new HashMap<String, String>();
        hit.put(Fields.HIT_TYPE, "exception");
        hit.put("&exd", description);
        hit.put("&exf", "1");
        mTracker.send(hit);
        if (mOriginalHandler != null) {
            mOriginalHandler.uncaughtException(thread, throwable);
        }
    }
}
