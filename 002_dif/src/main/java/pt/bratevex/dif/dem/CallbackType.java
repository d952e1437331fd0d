/*
 * Declares four callback modes and a lookup that turns a name into one of them.
 */
package pt.bratevex.dif.dem;

public enum CallbackType {

	OFF, SAVE_PARAMETERS, SAVE_SESSION, SIMPLE;
	
	public static CallbackType getCallbackTypeByName(String jsonName) {
		if ("SAVE_SESSION".equalsIgnoreCase(jsonName)) {
			return SAVE_SESSION;
		}
		
		if ("SIMPLE".equalsIgnoreCase(jsonName)) {
			return SIMPLE;
		}
		
		if ("SAVE_PARAMETERS".equalsIgnoreCase(jsonName)) {
			return SAVE_PARAMETERS;
		}
		
		// Null, blank and unrecognised names all end here as OFF, because equalsIgnoreCase on a
		// constant returns false for null.
		return OFF;
	}
}
