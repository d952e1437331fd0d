/*
 * Kinds of events; each kind builds a prefixed identifier and reports whether it belongs to the
 * form-submit group or is form validation.
 */
package pt.bratevex.dif.dem.objects;

public enum EventType {

	AJAX_REQUEST,
	DOCUMENT_TYPE,
	FORM_SUBMIT,
	FORM_SUBMIT_AJAX_REQUEST,
	FORM_SUBMIT_SAVE_ACTION,
	FORM_VALIDATION;

	/**
	 * For example, FORM_SUBMIT with "save" gives "FORM_SUBMIT:save".
	 */
	public String identifier( String eventID ) {
		return name() + ':' + eventID;
	}

	public boolean isFormEventType() {
		return this == EventType.FORM_SUBMIT || this == EventType.FORM_SUBMIT_SAVE_ACTION || this == EventType.FORM_SUBMIT_AJAX_REQUEST;
	}

	public boolean isFormValidationEventType() {
		return this == EventType.FORM_VALIDATION;
	}

}
