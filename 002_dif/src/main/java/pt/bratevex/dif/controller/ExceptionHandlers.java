package pt.bratevex.dif.controller;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.ServletException;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.ExceptionHandlerData;

/**
 * Static registry mapping exception class canonical names to the ID of the stage that handles
 * them, plus an index of those stage IDs.
 */
public class ExceptionHandlers {

	public static final String RAISED_EXCEPTION_ATTRIBUTE = "RaisedExceptionCaghtInHandler";

	/**
	 * Holds the handler definitions
	 */
	private static Map<String, ExceptionHandlerData> handlers;

	/**
	 * Index of all stages that are exception handlers
	 */
	private static Set<String> handlersStageIndex;
	
	//initialize the above static variables
	static {
		handlers					= new HashMap<>();
		handlersStageIndex			= new HashSet<>();
	}


	/**
	 * Adds a new exception handler definition.
	 * 
	 * @param exceptionClass
	 * @param stageID
	 */
	public static void addExceptionHandler(Class<Throwable> exceptionClass, String stageID) {
		// Keys are canonical names, which the String overloads and removeExceptionHandler use.
		// Registering the same class again replaces its stage.
		ExceptionHandlerData previous = handlers.put(exceptionClass.getCanonicalName(), new ExceptionHandlerData(exceptionClass, stageID));
		handlersStageIndex.add(stageID);
		if (previous != null)
			unindexStage(previous.getHandlerStageID());
	}


	/**
	 * Removes the stage from the index if no handler definition still uses it.
	 * 
	 * @param stageID
	 */
	private static void unindexStage(String stageID) {
		for (ExceptionHandlerData data : handlers.values())
			if (Objects.equals(data.getHandlerStageID(), stageID))
				return;
		handlersStageIndex.remove(stageID);
	}


	/**
	 * Adds a new exception handler definition.
	 * 
	 * @param exceptionClassName
	 * @param stageID
	 */
	@SuppressWarnings("unchecked")
	public static void addExceptionHandler(String exceptionClassName, String stageID) {
		try {
			Class<Throwable> clazz = (Class<Throwable>) Class.forName(exceptionClassName);
			addExceptionHandler(clazz, stageID);
		} catch (ClassNotFoundException e) {
			// An unknown class name only prints the trace and registers nothing.
			e.printStackTrace();
		}
	}


	/**
	 * Returns the stage to be used to handle the given exception class.
	 * 
	 * @param exceptionClass
	 * @return
	 */
	public static String getExceptionHandler(Class<? extends Throwable> exceptionClass) {
		//get the handler associated with the exactly (equal) class of the exception
		ExceptionHandlerData handler = handlers.get(exceptionClass.getCanonicalName());
		if (handler == null) {
			//if equal handler not found, iterate all handle definitions to search for
			//check if the current handler supports the exceptionClass by analysing it's assignability,
			//keeping the most specific supporting handler
			for (ExceptionHandlerData currentHandler : handlers.values())
				if (currentHandler.getExceptionClass().isAssignableFrom(exceptionClass)
						&& (handler == null || handler.getExceptionClass().isAssignableFrom(currentHandler.getExceptionClass()))) {
					handler = currentHandler;
				}
		}
	
		if (handler == null)
			return null;
		else
			return handler.getHandlerStageID();
	}


	/**
	 * Returns the stage to be used to handle the given exception class.
	 * 
	 * @param exceptionClassName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static String getExceptionHandler(String exceptionClassName) {
		// The name is tried as a registered key first. Only on a miss is the class loaded for
		// superclass matching.
		ExceptionHandlerData handler = handlers.get(exceptionClassName);
		if (handler == null)
			try {
				Class<? extends Throwable> clazz = (Class<? extends Throwable>) Class.forName(exceptionClassName);
				return getExceptionHandler(clazz);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				// An unloadable name counts as having no handler.
				return null;
			}
		else
			return handler.getHandlerStageID();
	}


	/**
	 * Returns the stage to be used to handle the given exception.
	 * 
	 * @param exception
	 * @return
	 */
	public static String getExceptionHandler(Throwable exception) {
		String result = null;
		result = getExceptionHandler(exception.getClass());

		// Walks down the cause chain until a handler matches. A cause is followed only if it is an
		// Exception, so an Error cause ends the walk. A ServletException without such a cause
		// falls back to its root cause.
		while (result == null && exception != null) {
			if (exception.getCause() instanceof Exception) {
				exception = exception.getCause();
			} 
			else if (exception instanceof ServletException) {
				exception = ((ServletException) exception).getRootCause();
			}
			else
				break;

			if (exception != null)
				result = getExceptionHandler(exception.getClass());
		}

		return result;
	}
	
	
	/**
	 * Redirects the context to the handler stage of the given exception, if one is defined.
	 * 
	 * @param context
	 * @param exception
	 */
	public static void handleException(IDIFContext context, Exception exception) {
		String stageToRedirectTo = getExceptionHandler(exception);
		
		if (stageToRedirectTo != null) {
			// These are stored before the redirect so the handler stage can read the failed
			// request and its exception.
			context.addStageResult("Original Request", context.getRequest());
			context.addStageResult("Exception", exception);
			context.getRequest().addAttribute(RAISED_EXCEPTION_ATTRIBUTE, exception);
			context.redirectTo(stageToRedirectTo, true);
		}
	}
	

	/**
	 * Checks if there is an handler defined for the given exception class.
	 * 
	 * @param exceptionClass
	 * @return
	 */
	public static boolean hasHandler(Class<? extends Throwable> exceptionClass) {
		String stageForException = getExceptionHandler(exceptionClass);
		return (stageForException != null);
	}


	/**
	 * Checks if there is an handler defined for the given exception.
	 * 
	 * @param exception
	 * @return
	 */
	public static boolean hasHandler(Exception exception) {
		String stageForException = getExceptionHandler(exception);
		return (stageForException != null);
	}


	/**
	 * Checks if there is an handler defined for the exception class given by the passed class name.
	 * 
	 * @param exceptionClassName
	 * @return
	 */
	public static boolean hasHandler(String exceptionClassName) {
		String stageForException = getExceptionHandler(exceptionClassName);
		return (stageForException != null);
	}
	
	
	/**
	 * Removes the exception handler defined with the passed key.
	 * 
	 * @param key
	 */
	public static void removeExceptionHandler(String key) {
		ExceptionHandlerData handler = handlers.get(key);
		// Removing an unknown key changes nothing.
		handlers.remove(key);
		if (handler != null)
			unindexStage(handler.getHandlerStageID());
	}
	
	
	/**
	 * Tells whether or not the stage with the given ID is an exception handler, i.e., it was defined has an exception handler.
	 * 
	 * @param stageID
	 * @return
	 */
	public static boolean isExceptionHandler(String stageID) {
		return handlersStageIndex.contains(stageID);
	}

}
