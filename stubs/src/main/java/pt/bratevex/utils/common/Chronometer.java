// Replacement of the maker's utility library (stopwatch).
package pt.bratevex.utils.common;

/**
 * Measures the time from start() to end(); before end() it measures up to now.
 */
public class Chronometer {

	private long startTime = System.currentTimeMillis();
	private long endTime = -1;

	public void start() {
		startTime = System.currentTimeMillis();
		endTime = -1;
	}

	public void end() {
		endTime = System.currentTimeMillis();
	}

	public long getTimePassedInMilisecs() {
		return (endTime == -1 ? System.currentTimeMillis() : endTime) - startTime;
	}

	public long getTimePassedInSeconds() {
		return getTimePassedInMilisecs() / 1000;
	}

	public String getTimePassedAsFormattedString() {
		return TimeUtils.getTimePassed(getTimePassedInMilisecs(), TimeUtils.Scale.MILI_SECONDS);
	}
}
