// Replacement of the maker's utility library (logger factory over java.util.logging).
package pt.bratevex.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Hands out loggers backed by java.util.logging. Named loggers are kept by name, so asking again
 * for a name gives the same logger (with its interceptors) at the level asked; each writes to
 * System.out through its own handler. The root logger wraps the java.util.logging root logger.
 */
public class Logger {

	private static final Map<String, ILogWrapper> loggers = new HashMap<String, ILogWrapper>();

	private static ILogWrapper rootLogger = null;

	/** The java.util.logging levels matching each LogLevel, in the order of its constants. */
	private static final Level[] julLevels = {
		new JULLevel("TRACE", 300),
		new JULLevel("DEBUG", 500),
		new JULLevel("INFO", 800),
		new JULLevel("WARN", 900),
		new JULLevel("ERROR", 1000),
		new JULLevel("FATAL", 1100)
	};

	private static final Formatter formatter = new LineFormatter();

	public static synchronized ILogWrapper getLogger() {
		if (rootLogger == null) {
			java.util.logging.Logger julRoot = java.util.logging.Logger.getLogger("");
			rootLogger = new JULLogWrapper(julRoot, toLogLevel(julRoot.getLevel()));
		}
		return rootLogger;
	}

	public static synchronized ILogWrapper getLogger(String name, LogLevel level) {
		ILogWrapper logger = loggers.get(name);

		if (logger == null) {
			java.util.logging.Logger julLogger = java.util.logging.Logger.getLogger(name);
			julLogger.setUseParentHandlers(false);
			Handler handler = new StreamHandler(System.out, formatter) {
				@Override
				public synchronized void publish(LogRecord record) {
					super.publish(record);
					flush();
				}
			};
			// The logger's level does the filtering; the handler passes all it is given.
			handler.setLevel(Level.ALL);
			julLogger.addHandler(handler);
			logger = new JULLogWrapper(julLogger, level);
			loggers.put(name, logger);
		}
		logger.setLevel(level);

		return logger;
	}

	private static LogLevel toLogLevel(Level julLevel) {
		int value = (julLevel == null ? Level.INFO.intValue() : julLevel.intValue());

		for (int i = julLevels.length - 1; i > 0; i--) {
			if (value >= julLevels[i].intValue())
				return LogLevel.values()[i];
		}
		return LogLevel.TRACE;
	}

	private static class JULLevel extends Level {

		private static final long serialVersionUID = 1L;

		JULLevel(String name, int value) {
			super(name, value);
		}
	}

	/** One line per message: time, level, logger name and text, then the stack trace if any. */
	private static class LineFormatter extends Formatter {

		private static final DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss,SSS").withZone(ZoneId.systemDefault());

		@Override
		public String format(LogRecord record) {
			StringBuilder line = new StringBuilder();

			line.append(timeFormat.format(Instant.ofEpochMilli(record.getMillis())));
			line.append(' ').append(record.getLevel().getName());
			line.append(" [").append(record.getLoggerName()).append("] ");
			line.append(record.getMessage()).append('\n');
			if (record.getThrown() != null) {
				StringWriter trace = new StringWriter();
				record.getThrown().printStackTrace(new PrintWriter(trace));
				line.append(trace);
			}
			return line.toString();
		}
	}

	private static class JULLogWrapper implements ILogWrapper {

		private final java.util.logging.Logger julLogger;
		private final List<ILoggerInterceptor> interceptors = new CopyOnWriteArrayList<ILoggerInterceptor>();
		private final AtomicInteger indentation = new AtomicInteger(0);
		private volatile LogLevel level;

		JULLogWrapper(java.util.logging.Logger julLogger, LogLevel level) {
			this.julLogger = julLogger;
			this.level = level;
		}

		@Override
		public void addInterceptor(ILoggerInterceptor interceptor) {
			interceptors.add(interceptor);
		}

		@Override
		public void trace(Object message) {
			log(LogLevel.TRACE, message);
		}

		@Override
		public void debug(Object message) {
			log(LogLevel.DEBUG, message);
		}

		@Override
		public void info(Object message) {
			log(LogLevel.INFO, message);
		}

		@Override
		public void warn(Object message) {
			log(LogLevel.WARN, message);
		}

		@Override
		public void error(Object message) {
			log(LogLevel.ERROR, message);
		}

		@Override
		public void log(LogLevel messageLevel, Object message) {
			if (!isEnabled(messageLevel))
				return;

			LogRecord record = new LogRecord(julLevels[messageLevel.ordinal()], String.valueOf(message));
			record.setLoggerName(julLogger.getName());
			if (message instanceof Throwable)
				record.setThrown((Throwable) message);

			julLogger.log(record);

			if (!interceptors.isEmpty()) {
				String text = formatter.format(record);
				for (ILoggerInterceptor interceptor : interceptors)
					interceptor.onLogMessage(text);
			}
		}

		private boolean isEnabled(LogLevel messageLevel) {
			return level != null && messageLevel != null && level.compareTo(messageLevel) <= 0;
		}

		@Override
		public boolean isTraceEnabled() {
			return isEnabled(LogLevel.TRACE);
		}

		@Override
		public boolean isDebugEnabled() {
			return isEnabled(LogLevel.DEBUG);
		}

		@Override
		public boolean isInfoEnabled() {
			return isEnabled(LogLevel.INFO);
		}

		@Override
		public boolean isWarnEnabled() {
			return isEnabled(LogLevel.WARN);
		}

		@Override
		public boolean isErrorEnabled() {
			return isEnabled(LogLevel.ERROR);
		}

		@Override
		public boolean isFatalEnabled() {
			return isEnabled(LogLevel.FATAL);
		}

		@Override
		public void setTraceLogLevel() {
			setLevel(LogLevel.TRACE);
		}

		@Override
		public void setDebugLogLevel() {
			setLevel(LogLevel.DEBUG);
		}

		@Override
		public void setInfoLogLevel() {
			setLevel(LogLevel.INFO);
		}

		@Override
		public void setWarnLogLevel() {
			setLevel(LogLevel.WARN);
		}

		@Override
		public void setErrorLogLevel() {
			setLevel(LogLevel.ERROR);
		}

		@Override
		public void setFatalLogLevel() {
			setLevel(LogLevel.FATAL);
		}

		@Override
		public LogLevel getLevel() {
			return level;
		}

		@Override
		public void setLevel(LogLevel level) {
			this.level = level;
			julLogger.setLevel(level == null ? null : julLevels[level.ordinal()]);
		}

		@Override
		public void setLevel(LogLevel level, Boolean changeAppenderLevel) {
			setLevel(level);
			if (Boolean.TRUE.equals(changeAppenderLevel) && level != null) {
				for (Handler handler : julLogger.getHandlers())
					handler.setLevel(julLevels[level.ordinal()]);
			}
		}

		@Override
		public void increaseIndentation() {
			indentation.incrementAndGet();
		}

		@Override
		public void decreaseIndentation() {
			indentation.updateAndGet(current -> current > 0 ? current - 1 : 0);
		}

		@Override
		public String getIndentationString() {
			return "  ".repeat(indentation.get());
		}
	}
}
