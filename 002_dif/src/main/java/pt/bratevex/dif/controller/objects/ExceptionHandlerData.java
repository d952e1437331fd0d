package pt.bratevex.dif.controller.objects;

/**
 * Data object used to hold Throwable objects that have their own handler's. These objects give the web interface
 *  the ability of customization and handling Throwable objects that come up trough the application.
 *
 */
public class ExceptionHandlerData {

	/**
	 * The exception.
	 */
    private Class<Throwable>	exceptionClass;
	
    /**
     * The stage to be used to handle the exception.
     */
	private String				        handlerStageID;
	
	/**
	 * Construct a new  {@link ExceptionHandlerData} data object with the corresponding data.
	 * @param exceptionClass The exception.
	 * @param handlerStageID The stage to be used to handle the exception.
	 */
	public ExceptionHandlerData(Class<Throwable> exceptionClass, String handlerStageID) {		
		// No check is made here, so a null class or stage ID is stored as given and returned
		// unchanged by the getters.
		this.exceptionClass = exceptionClass;
		this.handlerStageID = handlerStageID;
	}

	/**
	 * Returns the exception.
	 * @return The exception.
	 */
	public Class<Throwable> getExceptionClass() {
        return exceptionClass;
    }

	/**
	 * Sets the exception.
	 * @param exceptionClass The exception to set
	 */
    public void setExceptionClass(Class<Throwable> exceptionClass) {
        // Replaces the class for this handler entry; the stage ID is left as it was.
        this.exceptionClass = exceptionClass;
    }

    /**
     * Returns the stage to be used to handle the exception.
     * @return The stage id to be used to handle the exception
     */
	public String getHandlerStageID() {
        return handlerStageID;
    }

	/**
	 * Sets the stage to be used to handle the exception.
	 * @param handlerStageID The stage id to be used to handle the exception
	 */
	public void setHandlerStageID(String handlerStageID) {
        this.handlerStageID = handlerStageID;
    }

	
}
