package pt.bratevex.dif.exception;

import pt.bratevex.dif.flightrecorder.FlightRecorder;

/**
 * {@link Thread.UncaughtExceptionHandler} implementation for DIF.
 * Reports exceptions that were not caught elsewhere to the {@link FlightRecorder}.
 * 
 *
 */
public class DIFUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Only reports the exception to the FlightRecorder; the thread still terminates after this
	 * returns.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		FlightRecorder.reportUncaughtException(thread, exception);
	}
}
