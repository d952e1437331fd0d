package pt.bratevex.dif.dem.objects;

import java.util.List;

import pt.bratevex.dif.dem.objects.messages.Message;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.dem.objects.messages.MessageTranslations;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.utils.common.StringUtils;

/**
 * Contains the customization information for a certain field.
 */
public class FormFieldCustomization implements IObjectFormatter {

	/**
	 * Custom message ID for HELP text
	 */
	public static final String MESSAGE_HELP_ID = "help";
	/**
	 * Custom message ID for HINT text
	 */
	public static final String MESSAGE_HINT_ID = "hint";
	/**
	 * Custom message ID for LABEL text
	 */
	public static final String MESSAGE_LABEL_ID = "label";

	/**
	 * Starts true, so a field's texts are editable unless this is explicitly turned off.
	 */
	private boolean canEditText = true;

	private String fieldID;

	/**
	 * Mandatory and read-only start as DEFAULT; messages stay null until setMessages is called.
	 */
	private FeatureState mandatory = FeatureState.DEFAULT;

	private MessageList messages = null;

	private FeatureState readOnly = FeatureState.DEFAULT;

	public FormFieldCustomization(String fieldID) {
		this.fieldID = fieldID;
	}

	/**
	 * Gets a custom message (translation)
	 * 
	 * @param messageID Custom message ID. Can be  {@link #MESSAGE_HELP_ID}, {@link #MESSAGE_HINT_ID} or {@link #MESSAGE_LABEL_ID}
	 * @param language The desired language. If not found, it will return the defaultValue
	 * @param defaultValue The default value, returned when no custom message is available
	 * @return The custom message translation, or the defaultValue, if the former is not available
	 */
	public String getCustomMessage(String messageID, String language, String defaultValue) {

		MessageList messageList = getMessages();

		// Each lookup step may come back empty; any missing level falls through to defaultValue.
		MessageTranslations messageTranslations = null;

		if (messageList != null) {
			messageTranslations = messageList.getMessageTranslations(messageID);
		}

		Message message = null;

		if (messageTranslations != null) {
			message = (Message) messageTranslations.getTranslations().get(language);
		}

		// A found translation that is blank, as judged by StringUtils.isNotBlank, also yields
		// defaultValue rather than an empty text.
		if ((message != null) && (StringUtils.isNotBlank(message.getMessage()))) {
			return message.getMessage();
		}

		return defaultValue;
	}

	public String getFieldID() {

		return fieldID;
	}

	public FormFieldCustomization setFieldID(String fieldID) {

		this.fieldID = fieldID;

		return this;
	}

	public FeatureState getMandatory() {

		return mandatory;
	}

	/**
	 * Setters return this so calls can be chained; setCanEditText does not.
	 */
	public FormFieldCustomization setMandatory(FeatureState mandatory) {

		this.mandatory = mandatory;

		return this;
	}

	public MessageList getMessages() {

		return messages;
	}

	public FormFieldCustomization setMessages(MessageList messages) {

		this.messages = messages;

		return this;
	}

	public FeatureState getReadOnly() {

		return readOnly;
	}

	public FormFieldCustomization setReadOnly(FeatureState readOnly) {

		this.readOnly = readOnly;

		return this;
	}

	/**
	 * Indicates whether the texts of this field may be edited.
	 * 
	 * @return true if the field's texts may be edited
	 */
	public boolean isCanEditText() {

		return canEditText;
	}

	/**
	 * Sets whether the texts of this field may be edited.
	 * 
	 * @param canEditText the new flag value
	 */
	public void setCanEditText(boolean canEditText) {

		this.canEditText = canEditText;
	}

	/**
	 * Dumps field ID, mandatory, read-only and messages; canEditText is not part of the output.
	 */
	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {

		ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);

		formatter.addItem("FieldID", this.fieldID);
		formatter.addItem("Mandatory", this.mandatory);
		formatter.addItem("ReadOnly", this.readOnly);
		formatter.addItem("Messages", this.messages);

		return formatter;
	}

	@Override
	public String toString() {

		// Passes a null list of already dumped objects, leaving that case to ObjectFormatter.
		return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}
}
