package com.lanranor.framework.app;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.ExceptionParser;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

/**
 * Base activity that starts activity tracking and installs a crash reporter.
 */
public abstract class TrackedFragmentActivity extends SherlockFragmentActivity {
	
	private Tracker tracker;
	
	/**
	 * Tracking ID passed to getTracker.
	 */
	protected abstract String getTrackerCode();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setTracker(GoogleAnalytics.getInstance(this).getTracker(getTrackerCode()));

		EasyTracker.getInstance(this).activityStart(this);

		createExceptionHandler();
	}
	
	private void createExceptionHandler() {
		// One reporter serves the process: an activity created later, on a rotation too, does not
		// wrap it again and keep itself reachable through it.
		if (Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter) {
			return;
		}
		// Wraps whatever default handler is current, so a crash is still handed on to it after
		// being reported.
		ExceptionReporter exceptionReporter = new ExceptionReporter(
					GoogleAnalytics.getInstance(this).getDefaultTracker(),
	                GAServiceManager.getInstance(), 
	                Thread.getDefaultUncaughtExceptionHandler(), 
	                this);  

			// Describe exceptions with the thread name and the full stack trace
			exceptionReporter.setExceptionParser(new ExceptionParser() {
				@Override
				public String getDescription(String threadName, Throwable t) {
					StringBuilder exceptionDescription = new StringBuilder();

					// Gives e.g. "java.lang.NullPointerException {main} StackTrace:
					// java.lang.NullPointerException, a.B.run(B.java:12), ". The throwable appears
					// twice and the text ends with ", ".
					exceptionDescription.append(t.toString())
										.append(" {")
										.append(threadName)
										.append("} ")
										.append("StackTrace: ")
										.append(getCombinedStackTrace(t));
					
					return exceptionDescription.toString();
				}
				
				public String getCombinedStackTrace(Throwable aThrowable) {
			         //add the class name and any message passed to constructor
					StringBuilder result = new StringBuilder( );
					result.append(aThrowable.toString());
					result.append(", ");
			         
					//add each element of the stack trace
					for (StackTraceElement element : aThrowable.getStackTrace() ){
					    String oneElement = element.toString();
					    result.append(oneElement);
					    result.append(", ");
					}
					return result.toString();
			     }
			});
			
			Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with activityStart in onCreate, so tracking spans create to destroy rather than
		// start to stop.
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	public Tracker getTracker() {
		return tracker;
	}

	public void setTracker(Tracker tracker) {
		this.tracker = tracker;
	}
}
