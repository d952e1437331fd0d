/*
 * Holds a mutable long count, starting at zero, that callers share by holding the same object.
 */
package pt.bratevex.dif.utils.system;

public class CounterPassedByReference {

	private long total;
	
	public CounterPassedByReference() {
		total = 0;
	}
	
	public long getTotal() {
		return total;
	}
	
	public void increment() {
		total++;
	}
}
