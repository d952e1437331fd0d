/*
 * Base for time statistics built from samples of a generic type, stamped at construction with the
 * current date, which setDate can replace.
 */
package pt.bratevex.dif.utils.logging.performance;

import java.util.Date;

public abstract class AbstractTimeStats<SampleClass> {

	private Date date;

	public AbstractTimeStats() {
		date = new Date();
	}

	public abstract long getAverageTime();

	public Date getDate() {
		return date;
	}

	public abstract void addSample(SampleClass sampleObject);

	public void setDate(Date date) {
		this.date = date;
	}

}
