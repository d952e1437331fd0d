/*
 * Declares two message locations; the lookup returns CLASS_LOCATION only for that name, ignoring
 * case.
 */
package pt.bratevex.dif.dem.objects.messages;

public enum MessagesLocation {

	CLASS_LOCATION, MESSAGES_FOLDER;

	/**
	 * Every other string maps to MESSAGES_FOLDER; a null argument throws NullPointerException
	 * because the comparison is called on it.
	 */
	public static MessagesLocation getMessageLocationByName(String messagesLocation) {
		if (messagesLocation.equalsIgnoreCase(CLASS_LOCATION.toString())) {
			return CLASS_LOCATION;
		}

		return MESSAGES_FOLDER;
	}

}
