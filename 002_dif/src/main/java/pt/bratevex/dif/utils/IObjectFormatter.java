/*
 * Declares one method that yields an ObjectFormatter for a requested format.
 */
package pt.bratevex.dif.utils;

public interface IObjectFormatter {

	/**
	 * Takes the shared list of objects already dumped.
	 */
	public abstract ObjectFormatter toObjectFormatter( ObjectFormatter.Format format, java.util.List<Object> alreadyDumpedObjects );

}
