/*
 * Signals a failure tied to a parameter by storing the parameter, and optionally its stage and
 * invocation context, in the inherited exception context under fixed keys. Both constructors
 * record the parameter, and callers can add the stage and context afterwards through the setters.
 */
package pt.bratevex.dif.exception.objects;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.DIFException;

public class ParameterException extends DIFException {

	/**
	 * Keys into the exception context, with one key per setter.
	 */
	private static final String CONTEXT										= "CONTEXT";
	private static final String PARAMETER									= "PARAMETER";
	private static final String STAGE										= "STAGE";

	private static final long serialVersionUID								= -3450110830894378355L;

	public ParameterException(String reason, Exception exception, IParameter<?> parameter) {
		super(reason, exception);
		setParameter(parameter);
	}

	public ParameterException(String reason, IParameter<?> parameter ) {
		super(reason);
		setParameter(parameter);
	}

	public void setContext(IDIFContext context){
		addToExceptionContext(CONTEXT, context);
	}

	public void setParameter(IParameter<?> parameter){
		addToExceptionContext(PARAMETER, parameter);
	}

	public void setStage(IStage stage){
		addToExceptionContext(STAGE, stage);
	}

}
