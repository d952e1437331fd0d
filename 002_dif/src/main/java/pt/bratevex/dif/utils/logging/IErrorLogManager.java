/*
 * Records errors with a URL, a description and either an exception or detail text.
 */
package pt.bratevex.dif.utils.logging;

public interface IErrorLogManager {

	public void logError(String url, String description, Exception e);
	
	public void logError(String description, String detail, String url);

}
