package pt.bratevex.dif.dem.objects.parameters;

/**
 * Contains metadata that defined how a parameter can be configured in a Form
 * 
 *
 */
public class FormConfigurableDefinition {

	/**
	 * The four flags are independent; no setter checks or changes another, so configurable can be
	 * false while the edit flags are true.
	 */
	private boolean	canEditMandatory;
	private boolean	canEditReadOnly;
	private boolean	canEditText;
	private boolean	configurable;
	
	/**
	 * @pre		True
	 * @post	A new instance of the FormConfigurableDefinition is created. All properties are set to "false"
	 */
	public FormConfigurableDefinition() {
	
		// These assignments repeat Java's default for boolean fields, so a new instance grants no
		// edit rights.
		this.canEditMandatory = false;
		this.canEditReadOnly = false;
		this.canEditText = false;
		this.configurable = false;
		
	}

	/**
	 * @pre		True
	 * @post	True
	 * @return	The information of "mandatory" property can be changed
	 */
	public boolean isCanEditMandatory() {
		return canEditMandatory;
	}

	/**
	 * @pre		True
	 * @param	canEditMandatory Enables the edition of "mandatory" property
	 * @post	True
	 */
	public void setCanEditMandatory(boolean canEditMandatory) {
		this.canEditMandatory = canEditMandatory;
	}

	/**
	 * @pre		True
	 * @post	True
	 * @return	The information of "readonly" property can be changed
	 */
	public boolean isCanEditReadOnly() {
		return canEditReadOnly;
	}

	/**
	 * @pre		True
	 * @param	canEditReadOnly Enables the edition of "readonly" property
	 * @post	True
	 */
	public void setCanEditReadOnly(boolean canEditReadOnly) {
		this.canEditReadOnly = canEditReadOnly;
	}

	/**
	 * @pre		True
	 * @post	True
	 * @return	The information of "canEditText" property can be changed
	 */
	public boolean isCanEditText() {
		return canEditText;
	}

	/**
	 * @pre		True
	 * @param	canEditText Enables the edition of "canEditText" property
	 * @post	True
	 */
	public void setCanEditText(boolean canEditText) {
		this.canEditText = canEditText;
	}

	/**
	 * @pre		True
	 * @post	True
	 * @return	The information of "configurable" property can be changed
	 */
	public boolean isConfigurable() {
		return configurable;
	}

	/**
	 * @pre		True
	 * @param	configurable Enables the edition of "configurable" property
	 * @post	True
	 */
	public void setConfigurable(boolean configurable) {
		// Setting this to false leaves the three canEdit flags as they were.
		this.configurable = configurable;
	}
	
	
}
