package pt.bratevex.dif.exception;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.log.LogLevel;

/**
 * Exception that carries a map of context variables alongside its message.
 */
public interface IContextException {

	/**
	 * Each add and set method returns an IContextException, so calls can be chained before
	 * throwing.
	 */
	IContextException addToExceptionContext(IDIFContext exceptionContext);
	
	IContextException addToExceptionContext(Map<String, ?> newVarsToAdd);
	
	IContextException addToExceptionContext(String key, Object value);
	
	Map<String, Object> getExceptionContext();
	
	IContextException setExceptionContext(Map<String, Object> exceptionContext);
	
	String getRenderedExceptionContext();

    /**
     * Log the exception message 
     * @param loggingLevel
     */
    void log(LogLevel loggingLevel);


    /**
     * Log the exception message. If {@code logStackTrace} is true, log the stack trace too.
     * @param loggingLevel
     * @param logStackTrace
     */
    void log(LogLevel loggingLevel, boolean logStackTrace);
	
}
