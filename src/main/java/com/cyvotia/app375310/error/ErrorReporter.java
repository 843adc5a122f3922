/*
 * Static helpers that send failures to logging. logException reports the throwable to the app's
 * analytics when one is set and logs it to the stats tracker, printing the stack trace if there is
 * no tracker. logError and logWarning write to the tracker only.
 */
package com.cyvotia.app375310.error;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.logging.Logger;
import com.cyvotia.app375310.services.StatsModule;

public final class ErrorReporter {

	public static final void logException(Throwable e) {
		
		if (AppManager.getInstance().getAnalytics() != null)
			AppManager.getInstance().getAnalytics().trackException(e);
		
		Logger logger = StatsModule.getTracker();
		if (logger != null)
			logger.errorWithCause(e.getMessage(), e);
		else e.printStackTrace();
	}
	
	public static final void logError(String message, Throwable e) {
		StatsModule.getTracker().warnWithCause(message, e);
	}
	
	public static final void logWarning(String warning, Throwable e) {
		StatsModule.getTracker().warn(warning + ":" + e.getMessage());
	}
	
}
