/*
 * Counts samples and sums their times, records JVM heap in use in megabytes at each sample, and
 * gives the truncated average time per sample.
 */
package pt.bratevex.dif.utils.logging.performance;

public class TimeStats extends AbstractTimeStats<Long> {

	private long numberOfRequests = 0;
	private long ramUsed;
	private long timeSpent = 0;

	@Override
	public void addSample(Long sample) {

		numberOfRequests++;
		timeSpent += sample.longValue();
		// Only the latest sample's reading is kept, and the long division drops fractions, so 1.5
		// MB gives 1.
		ramUsed = Math.round(((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024 * 1024)));
	}

	@Override
	public long getAverageTime() {

		if (Double.isNaN(numberOfRequests) || numberOfRequests == 0) {
			return 0;
		}

		// Long division truncates before rounding, so 7 over 2 gives 3.
		return Math.round(timeSpent / numberOfRequests);
	}

	/**
	 * @return the numberOfRequests
	 */
	public long getNumberOfRequests() {

		return numberOfRequests;
	}

	/**
	 * @return the ramUsed
	 */
	public long getRamUsed() {

		return ramUsed;
	}

	/**
	 * @return the timeSpent
	 */
	public long getTimeSpent() {

		return timeSpent;
	}
}
