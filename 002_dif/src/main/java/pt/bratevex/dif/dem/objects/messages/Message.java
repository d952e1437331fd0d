package pt.bratevex.dif.dem.objects.messages;

import java.util.List;

import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter.Format;

/**
 * Represents a single message that can be directly used or assigned to one
 * or more translations for a specific message ID.
 * <p>
 */
public class Message implements IObjectFormatter {

	private String message;
	private String customMessage;

	/**
	 * Creates a new Message object.<br/>
	 * 
	 * @param message
	 */
	public Message(String message) {
		// A null custom message marks this message as not customized.
		this(message, null);
	}

	/**
	 * Creates a new Message object. <br/>
	 * 
	 * @param message
	 *            The original and default version of the message.
	 * @param customMessage
	 *            An customized version of this message that overrides
	 *            the default.
	 */
	public Message(String message, String customMessage) {

		this.message = message;
		this.customMessage = customMessage;
	}

	/**
	 * Retrieves the original and default version of this message.
	 * 
	 * @return
	 */
	public String getDefaultMessage() {

		return this.message;
	}

	/**
	 * Retrieves the message.
	 * <p>
	 * If custom message is set it will be retrieved, otherwise the default
	 * message will takes its place.
	 * 
	 * @return
	 */
	public String getMessage() {

		// Only null falls back to the default, so an empty custom string still overrides the
		// default message.
		return this.customMessage != null ? this.customMessage : this.message;
	}
	
	/**
	 * Checks if this message was customized or not.
	 * @return True if this message was customized, false otherwise
	 */
	public boolean isCustomized() {

		// Customization depends only on the custom message being non-null. An empty string counts
		// as customized.
		return this.customMessage != null;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see pt.bratevex.dif.utils.IObjectFormatter#toObjectFormatter()
	 */
	@Override
	public ObjectFormatter toObjectFormatter(Format format, List<Object> dumpedObjects) {

		ObjectFormatter objectFormatter = new ObjectFormatter(format, dumpedObjects);
		
		objectFormatter.addItem("Message", this.message);
		// The custom message is listed only when set, matching the isCustomized() rule.
		objectFormatter.addItemIfNotNull("Custom Message", this.customMessage);

		return objectFormatter;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		return toObjectFormatter(Format.TEXT, null).getFormatedObject();
	}
}
