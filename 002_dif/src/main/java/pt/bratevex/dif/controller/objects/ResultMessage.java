package pt.bratevex.dif.controller.objects;

/**
 * Generic message object
 *
 *
 */
public class ResultMessage {
	
	private String	description;
	
	private String	mode;
	
	private boolean popupMode;
	
	/**
	 * Both constructors assign requireConfirm themselves, so this default only documents the
	 * initial value.
	 */
	private boolean requireConfirm = false;
	
	private String	title;

	/**
	 * information, error, warning, question
	 */
	private String	type;

	/**
	 * Full constructor
	 *
	 * @param type message type [information, error, warning, question]
	 * @param title mesage title
	 * @param description message description
	 * @param popupMode message should be displayed in a pop up
	 * @param requireConfirm message requires a confirmation
	 * @param mode auxiliary information intented for inter-controller communication
	 */
	public ResultMessage (String type, String title, String description, boolean popupMode, boolean requireConfirm, String mode) {
		// Type, title, description and mode are stored as given, with no check. A null or a type
		// outside the listed values is kept unchanged.
		this.type = type;
		this.title = title;
		this.description = description;
		this.popupMode = popupMode;
		this.mode = mode;
		this.requireConfirm = requireConfirm;
	}

	/**
	 * Constructor
	 *
	 * @param type message type [information, error, warning, question]
	 * @param title mesage title
	 * @param description message description
	 * @param popupMode message should be displayed in a pop up
	 * @param mode auxiliary information intented for inter-controller communication
	 */
	public ResultMessage (String type, String title, String description, boolean popupMode, String mode) {
		this.type = type;
		this.title = title;
		this.description = description;
		this.popupMode = popupMode;
		this.mode = mode;
		// This constructor always clears requireConfirm, so it behaves the same as the full
		// constructor called with false.
		this.requireConfirm = false;
	}

	/**
	 * @return the description
	 */
	public String getDescription () {
		return this.description;
	}

	/**
	 * @return the mode
	 */
	public String getMode () {
		return this.mode;
	}

	/**
	 * @return the title
	 */
	public String getTitle () {
		return this.title;
	}

	/**
	 * @return the type
	 */
	public String getType () {
		return this.type;
	}

	/**
	 * @return the popupMode
	 */
	public boolean isPopupMode () {
		return this.popupMode;
	}

	/**
	 * @return the requireConfirm
	 */
	public boolean isRequireConfirm () {
		return this.requireConfirm;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription (String description) {
		this.description = description;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode (String mode) {
		this.mode = mode;
	}

	/**
	 * @param popupMode the popupMode to set
	 */
	public void setPopupMode (boolean popupMode) {
		this.popupMode = popupMode;
	}

	/**
	 * @param requireConfirm the requireConfirm to set
	 */
	public void setRequireConfirm (boolean requireConfirm) {
		this.requireConfirm = requireConfirm;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle (String title) {
		this.title = title;
	}

	/**
	 * @param type the type to set
	 */
	public void setType (String type) {
		// Setters accept any value, null included, and change the message in place, so every
		// holder of this object sees the change.
		this.type = type;
	}


}
