package pt.bratevex.dif.dem.managers;

import java.util.Map;
import java.util.Set;

import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IEntity;
import pt.bratevex.dif.dem.interfaces.IProvider;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.dem.objects.messages.MessageTranslations;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

/**
 * The message manager is responsible of providing a central structure
 * to store and query the messages defined for the DEM entities.
 */
public interface IMessageManager {
	
	/**
	 * Adds the language code ('en', 'pt', ...) to the list of supported languages.
	 */
	void addSupportedLanguage( String language );
	
	/**
	 * Collects the messages defined for an entity instance.
	 */
	MessageList collectEntityMessagesFromRepository(Entity entity, Object entityInstance);

	/**
	 * Collects the messages defined for an entity class.
	 */
	MessageList collectEntityMessagesFromRepository(Class<?> entityClass);

	/**
	 * Collects the messages for the given identifier.
	 */
	MessageList collectEntityMessagesFromRepository(String stagePath);

	/**
	 * Collects the messages for an entity, given its class name, ID and fields.
	 */
	MessageList collectEntityMessagesFromRepository(Entity entity, String classCanonicalName, String entityID, String fields) throws ResourceNotFoundException;

	/**
	 * Get the translations for each property localized message that are registered for an entity.
	 */
	MessageList getMessageList(Entity entity, IEntity entityInstance);

	/**
	 * Get the translations for each property localized message that are registered for an application.
	 */
	MessageList getMessageList(IApplication appObject);

	/**
	 * Get the translations for each property localized message that are registered for a provider.
	 */
	MessageList getMessageList(IProvider providerObject);
	
	/**
	 * Get the translations for each property localized message that are registered for a service.
	 */
	MessageList getMessageList(IService serviceObject);
	
	/**
	 * Get the translations for each property localized message that are registered for a stage.
	 */
	MessageList getMessageList(IStage stageObject);
	
	/**
	 * Get the translations for each property localized message that are registered for an entity.
	 */
	MessageList getMessageList(String messageListID);
	
	/**
	 * Get the translations for each property localized message that are registered for an entity.
	 */
	MessageList getMessageList(Class<?> entityClass);

	/**
	 * Contains the messages for the specified application and for each supported language, 
	 * returning their translations for message label.
	 */
	Map<String, String> getMessages(IApplication application, String messageName);
	
	/**
	 * Contains the messages for the specified provider and for each supported language, 
	 * returning their translations for message label.
	 */
	Map<String, String> getMessages(IProvider provider, String messageName);
	
	/**
	 * Contains the messages for the specified service and for each supported language, 
	 * returning their translations for message label.
	 */
	Map<String, String> getMessages(IService service, String messageName);
	
	/**
	 * Contains the messages for the specified stage and for each supported language, 
	 * returning their translations for message label.
	 */
	Map<String, String> getMessages(IStage stage, String messageName);
	
	/**
	 * Get the full list of supported languages.
	 */
	Set<String> getSupportedLanguages();
	
	/**
	 * Clears an internal map containing information about translations, allowing to force a new retrieval of translations after a change.
	 */
	void invalidateMessages();

	/**
	 * Checks if a given language is supported in the application.
	 */
	boolean isLanguageSupported( String lang );
	
	/**
	 * Checks if the message manager persists its messages in a remote repository.
	 */
	boolean isPersistent();
	
	/**
	 * Rebuilds the properties cache using the current settings.
	 */
	void refreshCache();
	
	/**
	 * Updates the messages defined for an entity's property.
	 */
	void updateMessage( Class<?> entityClass, String messageName, MessageTranslations messages ) throws Exception;
	
	/**
	 * Updates the messages defined for an entity's property.
	 */
	void updateMessage( IEntity entityInstance, String messageName, MessageTranslations messages ) throws Exception;
	
	/**
	 * Updates the messages defined for an entity's property.
	 */
	void updateMessage( String entityID, String messageName, MessageTranslations messages ) throws Exception;
	
}
