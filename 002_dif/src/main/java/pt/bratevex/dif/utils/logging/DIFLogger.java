package pt.bratevex.dif.utils.logging;

import javax.servlet.ServletException;

import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.log.ILogWrapper;
import pt.bratevex.log.Logger;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.SystemUtils;

public class DIFLogger {
	
	private static ILogWrapper log = null;

	/**
	 * Builds the wrapper lazily and rebuilds it whenever the startup log level no longer matches
	 * the wrapper's level; only the first build installs the shared interceptor.
	 */
	public static ILogWrapper getLogger() {
		
		if (log == null) {
			Logger.getLogger().setLevel(DIFStartupConfiguration.getLogLevel()); // get logging configuration
			log = new DIFLoggerInterceptorImpl(Logger.getLogger("DIF", DIFStartupConfiguration.getLogLevel()));
            // installing interceptor
			((DIFLoggerInterceptorImpl)log).addInterceptor(DIFLoggerInterceptor.getInstance());
		} else {
			if (log != null && !log.getLevel().equals(DIFStartupConfiguration.getLogLevel())) {
				Logger.getLogger().setLevel(DIFStartupConfiguration.getLogLevel(), true); // get logging configuration
				log = new DIFLoggerInterceptorImpl(Logger.getLogger("DIF", DIFStartupConfiguration.getLogLevel()));
			}
		}
		return log;
	}
	
	/**
	 * Given a <code>Throwable</code> object, returns a html formated stack trace.
	 * 
	 * @param exception the <code>Throwable</code> which will be analyzed and the stack trace returned
	 * @return the <code>StringBuffer</code> containing the html formated stack trace
	 */
	public static StringBuffer getStackTrace(Exception exception) {
		// With an empty delimiter nothing is inserted after each exception's first line.
		return getStackTrace(exception, "");
	}
	
	/**
	 * Given a <code>Throwable</code> object, returns a html formated stack trace
	 * using the provided <code>lineFeedChar</code> as token to delimit the resulting lines
	 * 
	 * @param exception the <code>Throwable</code> which will be analyzed and the stack trace returned
	 * @param lineFeedChar the string which will be used to indicate a line feed/line break
	 * @return the <code>StringBuffer</code> containing the html formated stack trace
	 */
	public static StringBuffer getStackTrace(Exception exception, String lineFeedChar) {
		
		StringBuffer resultList = new StringBuffer();
		
		// Only the first line of toString is used as the heading.
		resultList.append(StringUtils.getFirstLine(exception.toString()));
		// The top exception gets two delimiters after its first line; each cause below it gets
		// one.
		resultList.append(lineFeedChar + lineFeedChar);
		resultList.append(SystemUtils.getStackTraceListHTML(exception.getStackTrace()));
		
		Throwable innerException = exception.getCause();
		
		// if the exception to be logged is a ServletException, therefor
		// it might have a embedded root exception
		// e.g. a flow exception
		
		if (innerException == null && exception instanceof ServletException) {
			innerException = ((ServletException) exception).getRootCause();
		}
		
		// Walks the cause chain; when a link has no getCause, a ServletException falls back to its
		// root cause and anything else ends the walk.
		while (innerException != null) {
			
			resultList.append(StringUtils.getFirstLine(innerException.toString()));
			resultList.append(lineFeedChar);
			resultList.append(SystemUtils.getStackTraceListHTML(innerException.getStackTrace()));
			
			if (innerException.getCause() == null) {
				if (innerException instanceof ServletException) {
					innerException = ((ServletException) innerException).getRootCause();
				} else {
					innerException = null;
				}
			}
			else {
				innerException = innerException.getCause();
			}
		}
		
		return resultList;
	}
}
