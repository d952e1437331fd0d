/*
 * Serves as the base checked exception of DIF. It carries a key/value context map that callers
 * fill in while the error travels up the stack. Values are stored as strings, in insertion order,
 * through the single-entry add method, and the other add methods route through it. The context is
 * rendered as TEXT through ObjectFormatter for logging, with the stack trace added depending on
 * the debug setting.
 */
package pt.bratevex.dif.exception;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.exception.ExceptionUtils;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.flightrecorder.FlightRecorder;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter.Format;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.StringUtils;

public abstract class DIFException extends Exception implements
		IContextException, IObjectFormatter {

	private static final long serialVersionUID = -462214831205636575L;

	/**
	 * Stays null until the first non-null value is added or a map is set, so getExceptionContext
	 * may return null.
	 */
	private Map<String, Object> exceptionContext;

	public DIFException(Exception exception) {
		super(exception);
	}

	public DIFException(String reason) {
		super(reason);
	}

	public DIFException(String reason, Exception exception) {
		super(reason, exception);
        // Only this constructor reports the exception to FlightRecorder.
        FlightRecorder.reportException(this);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.exception.IContextException#addToExceptionContext(
	 * pt.bratevex.dif.controller.interfaces.IDIFContext)
	 */
	@Override
	public IContextException addToExceptionContext(IDIFContext context) {
		if (context != null) {
			// Stored under a fixed key, so a later call replaces the earlier context.
			addToExceptionContext("DIF Context", context);
		}
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.exception.IContextException#addToExceptionContext(
	 * java.util.Map)
	 */
	@Override
	public IContextException addToExceptionContext(Map<String, ?> values) {
		if (values != null) {
			for (Entry<String, ?> entry : values.entrySet()) {
				addToExceptionContext(entry.getKey(), entry.getValue());
			}
		}
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.exception.IContextException#addToExceptionContext(
	 * java.lang.String, java.lang.Object)
	 */
	@Override
	public IContextException addToExceptionContext(String key, Object value) {
		// A null value adds no entry and leaves the map uncreated.
		if (value != null) {
			if (exceptionContext == null) {
				exceptionContext = new LinkedHashMap<String, Object>();
			}

			// A duplicate key overwrites the earlier value. When the string form is null, a NULL
			// marker is stored instead.
			exceptionContext.put (key, StringUtils.nvl (StringUtils.toStringOrNull(value), "\u00abNULL\u00bb"));
		}
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.exception.IContextException#getExceptionContext()
	 */
	@Override
	public Map<String, Object> getExceptionContext() {
		return exceptionContext;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.exception.IContextException#getRenderedExceptionContext
	 * ()
	 */
	@Override
	public String getRenderedExceptionContext() {
		return "DIF Exception:\n"
				+ toObjectFormatter(Format.TEXT, null).getFormatedObject()
				+ "\n";
	}

	@Override
	public void log(LogLevel level) {
		log(level, false);
	}

	@Override
	public void log(LogLevel level, boolean stackTraceOnlyForDebug) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getRenderedExceptionContext());
		// For example, with the flag true and debug off, only the rendered context is logged.
		if (!stackTraceOnlyForDebug
				|| DIFLogger.getLogger().isDebugEnabled()) {
			buffer.append(ExceptionUtils.getStackTrace(this));
		}
		DIFLogger.getLogger().log(level, buffer);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.exception.IContextException#setExceptionContext(
	 * java.util.Map)
	 */
	@Override
	public IContextException setExceptionContext(
			Map<String, Object> exceptionContext) {
		if (this.exceptionContext == null) {
			this.exceptionContext = new HashMap<String, Object>();
		}
		// The caller's map becomes the backing map without a copy, so later adds write into it,
		// and passing null clears the context.
		this.exceptionContext = exceptionContext;
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.utils.IObjectFormatter#toObjectFormatter(pt.bratevex
	 * .dif.utils.ObjectFormatter.Format, java.util.List)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ObjectFormatter toObjectFormatter(Format format,
			List<Object> dumpedObjects) {
		ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);

		formatter.addItemIfNotNull("Cause", getCause());
		formatter.addItemIfNotNull("Message", getMessage());
		formatter.addItemIfNotNull("Exception Context", exceptionContext);

		// Only JSON output carries the stack trace; TEXT output, used by
		// getRenderedExceptionContext, holds only the cause, message and context.
		if (format == Format.JSON) {
			formatter.addItemIfNotNull("StackTrace", getStackTrace());
		}

		return formatter;
	}

}
