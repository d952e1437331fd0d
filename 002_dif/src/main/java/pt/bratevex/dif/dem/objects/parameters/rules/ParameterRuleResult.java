/*
 * Carries a rule's outcome: the message constructor always marks the result invalid, while the
 * boolean constructor leaves the message null.
 */
package pt.bratevex.dif.dem.objects.parameters.rules;

public class ParameterRuleResult {

	private String errorMessage;
	
	private boolean valid;
	
	public ParameterRuleResult(boolean valid) {
		this.valid = valid;
		this.errorMessage = null;
	}
	
	/**
	 * Callers use this form to report a failure, since a message implies invalid.
	 */
	public ParameterRuleResult(String errorMessage) {
		this.valid = false;
		this.errorMessage = errorMessage;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
