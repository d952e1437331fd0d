// Replacement of the maker's utility library (the logger as the framework sees it).
package pt.bratevex.log;

public interface ILogWrapper {

	public void addInterceptor(ILoggerInterceptor interceptor);

	public void trace(Object message);

	public void debug(Object message);

	public void info(Object message);

	public void warn(Object message);

	public void error(Object message);

	public void log(LogLevel level, Object message);

	public boolean isTraceEnabled();

	public boolean isDebugEnabled();

	public boolean isInfoEnabled();

	public boolean isWarnEnabled();

	public boolean isErrorEnabled();

	public boolean isFatalEnabled();

	public void setTraceLogLevel();

	public void setDebugLogLevel();

	public void setInfoLogLevel();

	public void setWarnLogLevel();

	public void setErrorLogLevel();

	public void setFatalLogLevel();

	public LogLevel getLevel();

	public void setLevel(LogLevel level);

	/**
	 * Sets the level; with changeAppenderLevel true the handlers that write the messages take the
	 * level too.
	 */
	public void setLevel(LogLevel level, Boolean changeAppenderLevel);

	public void increaseIndentation();

	public void decreaseIndentation();

	public String getIndentationString();
}
