package pt.bratevex.dif.dem.objects.parameters.errors;

/**
 * Why a parameter failed; OTHER covers causes not listed here.
 */
public enum ParameterErrorType {

	/** Constraint error type */
	CONSTRAINT,

	/** Missing error type */
	MISSING,

	/** No session error type */
	NO_SESSION,

	/** No user error type */
	NO_USER,

	OTHER,

	/** Rule error type */
	RULE,

	/** Validator error type */
	VALIDATOR
}
