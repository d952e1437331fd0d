package pt.bratevex.dif.dem.objects.messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter.Format;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * This is a complex structure that favours high performance in detriment of
 * memory occupation. It can contain multiples languages and translation for
 * catalogue of message identifiers.
 * <p>
 */
public class MessageList implements IObjectFormatter {

	private Map<String, MessageTranslations> messages;

	/**
	 * Creates a new MessageList instance
	 */
	public MessageList() {

		// Keys are case-insensitive, so IDs that differ only in case share one entry for put, get
		// and containsKey.
		messages = new CaseInsensitiveHashMap<MessageTranslations>();
	}

	public void addMessage(String messageID, Message message) {

		// The language is read from the configuration on every call. This merges into any existing
		// translations for the ID instead of replacing them.
		addMessageTranslation(messageID, DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage(), message);
	}

	public void addMessage(String messageID, MessageTranslations translations) {

		// Replaces the whole translation set for the ID. A null value can be stored here, and
		// getMessages() tolerates it.
		messages.put(messageID, translations);
	}

	public void addMessage(String messageID, String message) {

		addMessage(messageID, new Message(message));
	}

	/**
	 * Adds all message IDs and message translations from the provided instance
	 * of MessageList overriding any existing messages.
	 * <p>
	 * Use with careful caution as it will easily override existing messages.
	 * 
	 * @param messageList
	 * 
	 */
	public void addMessageList(MessageList messageList) {

		for (String messageID : messageList.getMessageIDs()) {

			// Stores the same MessageTranslations instance as the source list, so later
			// translations added through either list appear in both.
			messages.put(messageID, messageList.getMessageTranslations(messageID));
		}
	}

	public void addMessageTranslation(String messageID, String language, Message translation) {

		MessageTranslations messageTranslations = messages.get(messageID);

		// A null language throws a NullPointerException here.
		language = language.toLowerCase();

		if (messageTranslations == null) {

			messageTranslations = new MessageTranslations();
			messageTranslations.addTranslation(language, translation);
			messages.put(messageID, messageTranslations);
		} else {

			messageTranslations.addTranslation(language, translation);
		}
	}

	/**
	 * Checks whether or not this catalogue contains at any point a message with
	 * a certain ID in any language. It doesn't check a specific message.
	 * 
	 * @param messageID
	 * @return
	 */
	public boolean containsMessageWithID(String messageID) {

		return messages.containsKey(messageID);
	}

	/**
	 * Gets all message IDs in this catalogue
	 * 
	 * @return
	 */
	public List<String> getMessageIDs() {

		// Returns a copy, so callers may change this list while iterating the IDs.
		return new ArrayList<String>(messages.keySet());
	}

	/**
	 * Gets all message translations for a specific message ID
	 * 
	 * @param messageID
	 * @return
	 */
	public MessageTranslations getMessageTranslations(String messageID) {

		return messages.get(messageID);
	}

	/**
	 * Gets all messages for the default language in the DIF
	 * 
	 * @return
	 */
	public Map<String, String> getMessages() {

		return getMessages(DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage());
	}

	/**
	 * Gets all messages in the provided language
	 * <p>
	 * Note that if any message does not have a translate it will be place
	 * inside the map with null value instead of not existing at all.
	 * 
	 * @param language
	 * @return
	 */
	public Map<String, String> getMessages(String language) {

		Map<String, String> messageValues = new CaseInsensitiveHashMap<String>();

		for (String key : getMessageIDs()) {

			// The cast relies on the constructor always creating a CaseInsensitiveHashMap. The
			// result keeps each ID's case-sensitive form.
			String sensitiveKey = ((CaseInsensitiveHashMap<MessageTranslations>) messages).getCaseSensitive(key);

			// Both a null entry and a missing language give a null value, so the result always has
			// one key per message ID.
			if (messages.get(key) != null && messages.get(key).getMessage(language) != null) {

				messageValues.put(sensitiveKey, messages.get(key).getMessage(language).getMessage());
			} else {

				messageValues.put(sensitiveKey, null);
			}
		}

		return messageValues;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see pt.bratevex.dif.utils.IObjectFormatter#toObjectFormatter()
	 */
	@Override
	public ObjectFormatter toObjectFormatter(Format format, List<Object> dumpedObjects) {

		ObjectFormatter objectFormatter = new ObjectFormatter(format, dumpedObjects);

		objectFormatter.addItem("Messages", messages);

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
