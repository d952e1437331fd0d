/*
 * A unit of work whose logic may throw any exception.
 */
package pt.bratevex.dif.utils.multithreading;

public interface ITask {
	void executeLogic() throws Exception;
}
