// Replacement of the maker's utility library (receives each logged message).
package pt.bratevex.log;

public interface ILoggerInterceptor {

	public void onLogMessage(String message);
}
