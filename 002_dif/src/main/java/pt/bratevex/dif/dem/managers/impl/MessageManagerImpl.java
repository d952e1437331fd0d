/*
 * Loads the translated texts of DEM entities from ".messages" property files found through the
 * thread's context class loader. Each collectEntityMessagesFromRepository overload turns its input
 * into a resource path and hands it to readMessageFile. In MESSAGES_FOLDER mode the path sits
 * under "messages/", nested by provider, application and service IDs. Otherwise it mirrors the
 * class's package. readMessageFile scans every classpath directory with the path's parent name,
 * loads each matching file and merges its keys into one MessageList per call, with the language
 * taken from the file suffix.
 */
package pt.bratevex.dif.dem.managers.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import pt.bratevex.dif.codegen.util.DEMLoaderEntityRegistry;
import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.annotations.AnnotationTags;
import pt.bratevex.dif.dem.annotations.entities.ApplicationDefinition;
import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IEntity;
import pt.bratevex.dif.dem.interfaces.IProvider;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.objects.messages.Message;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.dem.objects.messages.MessagesLocation;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.ClassHolder;
import pt.bratevex.utils.inspection.ResourceUtils;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class MessageManagerImpl extends AbstractMessageManager {

	public MessageManagerImpl() {
		super();
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.dem.managers.impl.AbstractMessageManager#collectEntityMessagesFromRepository(java.lang.Class)
	 */

	@Override
	public MessageList collectEntityMessagesFromRepository(
			Class<?> clazz) {
		// The simple name is only a label for the debug log in readMessageFile.
		String entityClassName = clazz.getSimpleName();

		String messagePath;

		// Example for class a.b.Foo: MESSAGES_FOLDER gives "messages/Foo.messages", otherwise
		// "a/b/Foo.messages".
		if (DIFStartupConfiguration.getMessagesLocation().equals(MessagesLocation.MESSAGES_FOLDER)){
			messagePath = "messages/" + clazz.getSimpleName() + ".messages";
		} else {
			messagePath = clazz.getName().replace(".", "/") + ".messages";
		}

		MessageList el = readMessageFile(messagePath, entityClassName);

		return el;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.dem.managers.impl.AbstractMessageManager#collectEntityMessagesFromRepository(pt.bratevex.dif.dem.Entity, java.lang.Object)
	 */

	@Override
	public MessageList collectEntityMessagesFromRepository(Entity type, Object instance) {

		// With no entity type, the lookup falls back to the instance's class, so instance must be
		// non-null here.
		if (type == null) {
			return collectEntityMessagesFromRepository(instance.getClass());
		}

		// The instance must implement IEntity, or this cast throws ClassCastException.
		IEntity entity = (IEntity) instance;

		String messagePath;
		String entityClassName = type.toString() + " #" + entity.getID();

		if (DIFStartupConfiguration.getMessagesLocation().equals(MessagesLocation.MESSAGES_FOLDER)){
			messagePath = entity.getOriginalClassName();
			// Keeps only the simple name, e.g. "a.b.MyStage" becomes "MyStage.messages".
			messagePath = messagePath.substring(messagePath.lastIndexOf(".") + 1) + ".messages";
			// Each entity type prefixes the IDs of its ancestors. A stage in service s of
			// application a of provider p ends up as "messages/p/a/s/MyStage.messages".
			if(type.equals(Entity.STAGE)){
				IStage stage = (IStage) instance;
				messagePath = stage.getService().getApplication().getProvider().getID() + "/" + 
						stage.getService().getApplication().getID() + "/" +
						stage.getService().getID() + "/" +
						messagePath;
			}
			if(type.equals(Entity.SERVICE)){
				IService service = (IService) instance;
				messagePath = service.getApplication().getProvider().getID() + "/" + 
						service.getApplication().getID() + "/" +
						service.getID() + "/" +
						messagePath;
			}
			if(type.equals(Entity.APPLICATION)){
				IApplication application = (IApplication) instance;
				messagePath = application.getProvider().getID() + "/" + 
						application.getID() + "/" +
						messagePath;
			}
			if(type.equals(Entity.PROVIDER)){
				IProvider provider = (IProvider) instance;
				messagePath = provider.getID() + "/" +
						messagePath;
			}
			// Entity types not matched above get no ID folders, only this "messages/" root.
			messagePath = "messages/" + messagePath;
		} else {
			messagePath = entity.getOriginalClassName();
			messagePath = messagePath.replace(".", "/") + ".messages";
		}

		MessageList el = readMessageFile(messagePath, entityClassName);

		return el;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.dem.managers.impl.AbstractMessageManager#collectEntityMessagesFromRepository(pt.bratevex.dif.dem.Entity, java.lang.String, java.lang.String, java.lang.String)
	 */

	@Override
	public MessageList collectEntityMessagesFromRepository(Entity type, String id, String className, String parentID) throws ResourceNotFoundException {
		
		String messagePath;

		// A label such as "STAGE #id", used only in the log output.
		String entityClassName = type.toString() + " #" + id;
		
		ClassHolder classHolder = null;
		String application = null;
		String provider = null;
		String service = null;
		
		if (DIFStartupConfiguration.getMessagesLocation().equals(MessagesLocation.MESSAGES_FOLDER)){
			messagePath = className.substring(className.lastIndexOf(".") + 1) + ".messages";
			if(type.equals(Entity.STAGE)){
				// The parent service is looked up by lowercased ID. If it is not registered,
				// classHolder stays null and the check before reading returns null instead of
				// reading a file.
				classHolder = DEMLoaderEntityRegistry.getService(parentID.toLowerCase());
				if(classHolder != null){
					service = classHolder.generateID();
					AnnotationHolder annotationHolder = classHolder.getAnnotations().get(ServiceDefinition.class.getCanonicalName());
					// The application ID comes from the service's ServiceDefinition "application"
					// member. That application's ApplicationDefinition then supplies the provider.
					application = annotationHolder.getMembers().get("application").toString().toLowerCase();
					classHolder = DEMLoaderEntityRegistry.getApplication(application);
					annotationHolder = classHolder.getAnnotations().get(ApplicationDefinition.class.getCanonicalName());
					provider = annotationHolder.getMembers().get("provider").toString().toLowerCase();
					// The tag is compared ignoring case because provider was lowercased just
					// above. The default tag maps to the registry's default provider ID.
					if (AnnotationTags.DEFAULT_PROVIDER.equalsIgnoreCase(provider))
						provider = DEMRegistryImpl.getDefaultProviderID();
					messagePath = provider + "/" +
                                  application + "/" +
							      service + "/" +
                                  messagePath;
				}
			} else if(type.equals(Entity.SERVICE)){
				classHolder = DEMLoaderEntityRegistry.getApplication(parentID.toLowerCase());
				if(classHolder != null){
					// For a service, the path uses the lowercased parentID and the id as given,
					// while the provider ID comes from the registered provider class.
					application = classHolder.generateID();
					AnnotationHolder annotationHolder = classHolder.getAnnotations().get(ApplicationDefinition.class.getCanonicalName());
					provider = annotationHolder.getMembers().get("provider").toString();
					if (AnnotationTags.DEFAULT_PROVIDER.equals(provider))
						provider = DEMRegistryImpl.getDefaultProviderID();
					classHolder = DEMLoaderEntityRegistry.getProvider(provider.toLowerCase());
					
					provider = classHolder.generateID();
					messagePath = provider + "/" + 
							      parentID.toLowerCase() + "/" +
							      id + "/" +
							      messagePath;
				}
			} else if(type.equals(Entity.APPLICATION)){
				// For an application, parentID is the provider; the default-provider tag is
				// replaced by the registry's default ID.
				provider = AnnotationTags.DEFAULT_PROVIDER.equals(parentID) ? DEMRegistryImpl.getDefaultProviderID() : parentID.toLowerCase();
				messagePath = provider + "/" + id + "/" + messagePath;
			} else if(type.equals(Entity.PROVIDER)){
				messagePath = id + "/" +
						      messagePath;
			}
			messagePath = "messages/" + messagePath;
		} else {
			// The class-path layout ignores id and parentID and uses only the class name.
			messagePath = className;
			messagePath = messagePath.replace(".", "/") + ".messages";
		}

		MessageList el;
		// classHolder is set only in MESSAGES_FOLDER mode, so SERVICE and STAGE return null in the
		// class-path layout or when the parent is unregistered. Callers must handle null as well
		// as an empty list.
		if(classHolder != null || (!type.equals(Entity.SERVICE) && !type.equals(Entity.STAGE))){
			el = readMessageFile(messagePath, entityClassName);
		} else {
			el = null;	
		}

		return el;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.dem.managers.impl.AbstractMessageManager#collectEntityMessagesFromRepository(java.lang.String)
	 */

	@Override
	public MessageList collectEntityMessagesFromRepository(String messagePath) {
		String messagePathToUse;
		
		if (DIFStartupConfiguration.getMessagesLocation().equals(MessagesLocation.MESSAGES_FOLDER)){
			// Example: "x/y" gives "messages/x/y.messages". The raw argument also serves as the
			// log label.
			messagePathToUse = "messages/" + messagePath + ".messages";
		} else {
			messagePathToUse = messagePath.replace(".", "/") + ".messages";
		}

		return readMessageFile(messagePathToUse, messagePath);
	}

	/**
	 * Messages are not persistent
	 * 
	 * @return false
	 */

	@Override
	public boolean isPersistent() {
		return false;
	}

	/**
	 * Reads a message file
	 * 
	 * @param fileName
	 * @param entityName
	 * @return a list of messages to be returned
	 */
	protected MessageList readMessageFile(String fileName, String entityName) {
		// A list is returned in every case. It is empty when nothing matched, and failures are
		// only reported at debug level.
		MessageList messages = new MessageList();

		boolean error = false;

		// Both separator styles are mapped to the platform separator so that the directory split
		// and the name matching below work on any OS.
		fileName = fileName.replace('/', File.separatorChar);
		fileName = fileName.replace('\\', File.separatorChar);

		// A name with no directory part is treated as a missing file, and no lookup is made.
		if (fileName.lastIndexOf(File.separatorChar) == -1) {
			error = true;
		}

		if (!error) {
			// Example: "messages/p/a/Foo.messages" yields the base directory "messages/p/a".
			String fileNameBaseDir = fileName.substring(0, fileName.lastIndexOf(File.separator));

			try {
				Properties messageFileProps = new Properties();

				String language = null;

				// Class loader resource names always use '/', whatever the platform separator is.
				fileNameBaseDir = fileNameBaseDir.replace('\\', '/');
				Enumeration<URL> messageFileDirs = Thread.currentThread().getContextClassLoader().getResources(fileNameBaseDir);
				
				if (!messageFileDirs.hasMoreElements()) {
					messageFileDirs = Thread.currentThread().getContextClassLoader().getResources(fileNameBaseDir.replace('\\', '/'));
				}
				
				URL messageDir;
				// Every classpath location holding a directory with this name, such as several
				// jars, contributes files to the same list.
				while (messageFileDirs.hasMoreElements()) {
					messageDir = messageFileDirs.nextElement();

					try {
						for (String messageFileName : ResourceUtils.getFilesInDir(messageDir, true)) {
							String messageFullFileName;
							boolean isCorrectFile = true;
							
							// The match is a containment test, so translation files that extend
							// the base name, such as Foo.messages.pt, are picked up alongside
							// Foo.messages.
							if (messageDir.getProtocol().equalsIgnoreCase("FILE")) {
								messageFullFileName = fileNameBaseDir + File.separator + messageFileName;
								isCorrectFile = messageFullFileName.contains(fileName);
							} else {
								messageFullFileName = messageFileName;
								// Resources inside archives are named with '/', so backslashes in
								// the target are turned back into slashes before comparing.
								isCorrectFile = messageFullFileName.contains(fileName.replaceAll("\\\\","/"));
							}

							if (isCorrectFile) {
								if (messageDir.getProtocol().equalsIgnoreCase("FILE")) {
									String filePath = messageDir.getPath();
									if (!filePath.endsWith(File.separator)) {
										filePath = filePath + File.separator;
									}
									filePath = filePath + messageFileName;
									// The file name is URL-decoded as UTF-8 so escapes like %20
									// become real path characters. The stream is closed even if
									// loading fails.
									FileInputStream fis = new FileInputStream(new File(URLDecoder.decode(messageFileName, "UTF-8")));
									try {
										messageFileProps.load(fis);
									} finally {
										fis.close();
									}
								}
								else {
									// A resource that cannot be opened is skipped. Language
									// handling below still runs on the then-empty properties.
									InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(messageFileName);
									if (is != null) {
										try {
											messageFileProps.load(is);
										} finally {
											is.close();
										}
									}
								}

								// The text after the last dot picks the language. "Foo.messages"
								// uses the configured default language, while "Foo.messages.pt"
								// yields "pt", which is registered as supported.
								language = messageFileName.substring(messageFileName.lastIndexOf(".")).toLowerCase();
								if (".messages".equals(language)) {
									language = DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage();
								} else {
									language = language.substring(1);
									addSupportedLanguage(language);
								}

								for (Map.Entry<Object, Object> entry : messageFileProps.entrySet()) {                                                                       
									messages.addMessageTranslation(entry.getKey().toString(), language, new Message(entry.getValue().toString()));
								}
								// A fresh Properties object stops one file's keys from being added
								// again under the next file's language.
								messageFileProps = new Properties();
							}
						}
					} catch (ResourceNotFoundException e) {
						// A missing directory marks the result as an error but does not stop the
						// scan of the remaining directories, and messages already loaded are kept.
						error = true;
					}
				}  
			} catch (IOException e) {
				// An I/O failure ends the whole scan, and whatever was merged so far is still
				// returned.
				error = true;
			}
		}

		// error reflects only a missing directory part or an exception. When no directory or file
		// matches, the "loaded" message is still logged.
		if (error) {
			DIFLogger.getLogger().debug(entityName + ": No message file present.");                              
		} else {
			DIFLogger.getLogger().debug(entityName + ": message file " + fileName + " loaded");                              
		}                         
		return messages;
	}
}
