package pt.bratevex.dif.dem.objects.messages;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;

/**
 * This class keeps the translations of a message, indexed by language.
 */
public class MessageTranslations implements IObjectFormatter {

	private Map<String, Message> translations;

	/**
	 * Default constructor
	 */
	public MessageTranslations() {
		translations = new HashMap<String, Message>();
	}

	/**
	 * Adds a translation for the specified language
	 * @param language the language to be added (language is auto set to lowercase)
	 * @param message the message to add
	 * @return the MessageTranslations object
	 */
	public MessageTranslations addTranslation(String language, Message message) {
		// A null language means the default language.
		language = processLanguage(language);
		// Keys are always stored lowercase. A null language falls back to the default language,
		// which only gets lowercased here.
		translations.put(language.toLowerCase(), message);
		return this;
	}

	/**
	 * Get the message for the correspondent language. If the language does not exist it goes for the default one. If
	 * the language already is the default one it goes for the first one available. If none exists it returns null
	 * @param language the language to get the message
	 * @return the message or null if it can not find a message for the language
	 */
	public Message getMessage(String language) {
		// If the language is null it gets default language
		language = processLanguage(language);
		Message message = translations.get(language);
		// If it can not get a message for the language, will try to do it for the default language and
		// if the language is already the default one will retrieve the first one available
		if (message == null) {
			if (!Objects.equals(language, DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage())) {
				// Only reached for a non-default language with no match. If the default language
				// is missing too, this returns null without falling back to any other translation.
				return translations.get(DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage());
			} else {
				if (translations.keySet().size() > 0) {
					// HashMap has no defined order, so the "first" translation is whichever one
					// iteration yields first, not the first one added.
					return translations.values().toArray(new Message[] {})[0];
				}
			}
		}
		return message;
	}

	/**
	 * Gets all the translations
	 * @return the translations map
	 */
	public Map<String, Message> getTranslations() {
		// This is the live map, not a copy, so changes made through it change these translations.
		return translations;
	}

	/**
	 * Processes the received language according to the following rules:
	 * 		1- If the parameter is null returns the default language
	 * 		2- None of the above rules, returns the parameter in lowercase
	 * @param language the language to process
	 * @return the language processed
	 */
	private String processLanguage(String language) {
		if (language == null) {
			return DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage();
		} else {
			return language.toLowerCase();
		}
	}

	/**
	 * Serializes the translations
	 */
	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, java.util.List<Object> dumpedObjects) {
		ObjectFormatter objectFormatter = new ObjectFormatter(format, dumpedObjects);
		objectFormatter.addItem("Translations", translations);
		return objectFormatter;
	}

    @Override
    public String toString() {
        return this.toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
    }

}
