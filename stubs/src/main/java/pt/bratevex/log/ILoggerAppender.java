// Replacement of the maker's utility library (receives each message an appender writes).
package pt.bratevex.log;

public interface ILoggerAppender {

	public void onLogMessage(String message);
}
