/*
 * Keeps a running count of executions and total time spent for one stage, optionally paired with
 * an event, and orders entries by total time. Each addExecution call raises the count by one and
 * adds its time, and the average is derived from those two totals. getId joins the stage and event
 * ids with a colon, or gives the stage id alone when there is no event.
 */
package pt.bratevex.dif.utils.logging.performance;

public class StageRequestEntry
		implements Comparable<StageRequestEntry> {

	private String eventID;
	private String stageID;
	/**
	 * Both totals start at zero, so a new entry can take samples and report an average of 0 at
	 * once.
	 */
	private Long   totalExecutions         = 0L;
	private Long   totalExecutionTimeSpent = 0L;

	public StageRequestEntry(String stageID, String eventID) {

		this.stageID = stageID;
		this.eventID = eventID;
	}

	public void addExecution(Long timeSpent) {

		// A null timeSpent throws on unboxing, after totalExecutions has already been incremented.
		totalExecutions++;
		totalExecutionTimeSpent += timeSpent;
	}

	@Override
	public int compareTo(StageRequestEntry another) {

		// Sorting is ascending by total time; equals compares the Long values, where == would
		// compare references.
		if (this.getTotalExecutionTimeSpent() < another.getTotalExecutionTimeSpent()) {
			return -1;
		} else if (this.getTotalExecutionTimeSpent().equals(another.getTotalExecutionTimeSpent())) {
			return 0;
		} else {
			return 1;
		}
	}

	public Long getAverageExecutionTime() {

		if (totalExecutions == 0) {
			return 0L;
		}
		// Integer division truncates, so 10 ms over 3 executions gives 3.
		return this.getTotalExecutionTimeSpent() / this.getTotalExecutions();
	}

	/**
	 * @return the eventID
	 */
	public String getEventID() {

		return eventID;
	}

	/**
	 * @param eventID
	 *            the eventID to set
	 */
	public void setEventID(String eventID) {

		this.eventID = eventID;
	}

	public String getId() {

		if (eventID == null) {
			return stageID;
		}
		// Stage "s1" with event "e2" gives "s1:e2".
		return stageID + ":" + eventID;
	}

	/**
	 * @return the stageID
	 */
	public String getStageID() {

		return stageID;
	}

	/**
	 * @param stageID
	 *            the stageID to set
	 */
	public void setStageID(String stageID) {

		this.stageID = stageID;
	}

	/**
	 * @return the totalExecutionTimeSpent
	 */
	public Long getTotalExecutionTimeSpent() {

		return totalExecutionTimeSpent;
	}

	/**
	 * @param totalExecutionTimeSpent
	 *            the totalExecutionTimeSpent to set
	 */
	public void setTotalExecutionTimeSpent(Long totalExecutionTimeSpent) {

		this.totalExecutionTimeSpent = totalExecutionTimeSpent;
	}

	/**
	 * @return the totalExecutions
	 */
	public Long getTotalExecutions() {

		return totalExecutions;
	}

	/**
	 * @param totalExecutions
	 *            the totalExecutions to set
	 */
	public void setTotalExecutions(Long totalExecutions) {

		this.totalExecutions = totalExecutions;
	}
}
