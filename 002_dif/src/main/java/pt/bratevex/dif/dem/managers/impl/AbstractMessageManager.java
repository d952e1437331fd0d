/*
 * Caches message lists in one static map shared by every instance. Keys are a class's canonical
 * name, an ID built by Entity.getID from an entity type and the entity's ID, or an ID passed in
 * directly. Each lookup reads that map first, except in developer mode with the messages cache
 * off, and on a miss loads through collectEntityMessagesFromRepository and stores the result. The
 * interface overloads stack these cached lists, so a stage's list holds its provider's,
 * application's and service's lists and then its own. getMessages flattens a list for one
 * language, updateMessage patches cached entries in place, and invalidateMessages or refreshCache
 * empty the map so later lookups reload. Every method but rethrow reports to a tracing aspect.
 */
package pt.bratevex.dif.dem.managers.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import pt.bratevex.dif.codegen.templates.TemplateResources;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IEntity;
import pt.bratevex.dif.dem.interfaces.IProvider;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.dem.objects.messages.MessageTranslations;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.logging.DIFCoreTracingAspect;
import pt.bratevex.dif.utils.logging.DIFIoCLogAspect;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;
import pt.bratevex.utils.ioc.IIoCRegistry;

public abstract class AbstractMessageManager implements IMessageManager {
	public static final String								DEFAULT_MESSAGE_FILE_EXTENSION	= ".messages";
	public static final String								MESSAGES_FOLDER					= "messages/";
	protected static final String							NUMBER_SIGN						= "#";
	/**
	 * Static, so a list cached through one manager instance is seen by every other instance and
	 * subclass; Collections.synchronizedMap makes each single get, put or containsKey call lock
	 * the wrapper.
	 */
	private static Map<String, MessageList>					messageRepository				= Collections.synchronizedMap(new HashMap<String, MessageList>());
	/**
	 * Also static and shared by all instances; getSupportedLanguages hands out this same set
	 * object.
	 */
	private static Set<String>								supportedLanguages				= new HashSet<String>();
	/**
	 * Static join point descriptors, one per traced constructor or method, built once in the
	 * static block and passed to the tracing aspect's before and after calls so it can tell which
	 * member is entering or leaving.
	 */
	private static final JoinPoint.StaticPart				ajc$tjp_0;
	private static final JoinPoint.StaticPart				ajc$tjp_1;
	private static final JoinPoint.StaticPart				ajc$tjp_10;
	private static final JoinPoint.StaticPart				ajc$tjp_11;
	private static final JoinPoint.StaticPart				ajc$tjp_12;
	private static final JoinPoint.StaticPart				ajc$tjp_13;
	private static final JoinPoint.StaticPart				ajc$tjp_14;
	private static final JoinPoint.StaticPart				ajc$tjp_15;
	private static final JoinPoint.StaticPart				ajc$tjp_16;
	private static final JoinPoint.StaticPart				ajc$tjp_17;
	private static final JoinPoint.StaticPart				ajc$tjp_18;
	private static final JoinPoint.StaticPart				ajc$tjp_19;
	private static final JoinPoint.StaticPart				ajc$tjp_2;
	private static final JoinPoint.StaticPart				ajc$tjp_20;
	private static final JoinPoint.StaticPart				ajc$tjp_3;
	private static final JoinPoint.StaticPart				ajc$tjp_4;
	private static final JoinPoint.StaticPart				ajc$tjp_5;
	private static final JoinPoint.StaticPart				ajc$tjp_6;
	private static final JoinPoint.StaticPart				ajc$tjp_7;
	private static final JoinPoint.StaticPart				ajc$tjp_8;
	private static final JoinPoint.StaticPart				ajc$tjp_9;
	
	static {
		// Class.forName declares a checked exception, so setup runs inside a try whose catch
		// always throws; that keeps every final descriptor definitely assigned, as Java requires
		// of static finals. A throwable that is not an Error, escaping here, surfaces as
		// ExceptionInInitializerError when the class is first initialized.
		try {
			// Each makeSJP call pairs a join point kind, constructor or method execution, with a
			// signature given as strings: member name, declaring type, then parameter types,
			// parameter names and declared exceptions, each list colon-separated, and the return
			// type.
			Factory factory = new Factory("AbstractMessageManager.java",Class.forName("pt.bratevex.dif.dem.managers.impl.AbstractMessageManager"));
			ajc$tjp_0 = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "", "", ""),35);
			ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addSupportedLanguage", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "java.lang.String:", "language:", "","void"), 56);
			ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getEntityID", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "pt.bratevex.dif.dem.interfaces.IEntity:", "entity:", "","java.lang.String"), 68);
			ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMessageList", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "java.lang.Class:", "clazz:", "","pt.bratevex.dif.dem.objects.messages.MessageList"), 109);
			ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMessageList", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "pt.bratevex.dif.dem.Entity:pt.bratevex.dif.dem.interfaces.IEntity:", "type:entity:", "","pt.bratevex.dif.dem.objects.messages.MessageList"), 139);
			ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMessageList", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "pt.bratevex.dif.dem.interfaces.IApplication:", "application:", "","pt.bratevex.dif.dem.objects.messages.MessageList"), 185);
			ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMessageList", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "pt.bratevex.dif.dem.interfaces.IProvider:", "provider:", "","pt.bratevex.dif.dem.objects.messages.MessageList"), 203);
			ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMessageList", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "pt.bratevex.dif.dem.interfaces.IService:", "service:", "","pt.bratevex.dif.dem.objects.messages.MessageList"), 213);
			ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMessageList", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "pt.bratevex.dif.dem.interfaces.IStage:", "stage:", "","pt.bratevex.dif.dem.objects.messages.MessageList"), 231);
			ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMessageList", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "java.lang.String:", "id:", "","pt.bratevex.dif.dem.objects.messages.MessageList"), 253);
			ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMessages", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "pt.bratevex.dif.dem.interfaces.IApplication:java.lang.String:", "application:language:", "","java.util.Map"), 278);
			ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMessages", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "pt.bratevex.dif.dem.interfaces.IProvider:java.lang.String:", "provider:language:", "","java.util.Map"), 289);
			ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMessages", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "pt.bratevex.dif.dem.interfaces.IService:java.lang.String:", "service:language:", "","java.util.Map"), 300);
			ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMessages", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "pt.bratevex.dif.dem.interfaces.IStage:java.lang.String:", "stage:language:", "","java.util.Map"), 310);
			ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSupportedLanguages", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "", "", "","java.util.Set"), 336);
			ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "invalidateMessages", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "", "", "","void"), 345);
			ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isLanguageSupported", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "java.lang.String:", "language:", "","boolean"), 354);
			ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "refreshCache", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "", "", "","void"), 364);
			ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateMessage", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "java.lang.Class:java.lang.String:pt.bratevex.dif.dem.objects.messages.MessageTranslations:", "clazz:messageID:message:", "java.lang.Exception:","void"), 374);
			ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateMessage", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "pt.bratevex.dif.dem.interfaces.IEntity:java.lang.String:pt.bratevex.dif.dem.objects.messages.MessageTranslations:", "entity:messageID:message:", "java.lang.Exception:","void"), 389);
			ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateMessage", "pt.bratevex.dif.dem.managers.impl.AbstractMessageManager", "java.lang.String:java.lang.String:pt.bratevex.dif.dem.objects.messages.MessageTranslations:", "id:messageID:message:", "java.lang.Exception:","void"), 404);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	public AbstractMessageManager() {
		super();
		// Construction reports only an after call, made once super() has returned; there is no
		// matching before call.
		DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$1$ce5b7a7b(ajc$tjp_0);
	}
	
	@Override
	public void addSupportedLanguage(String language) {
		try {
			// The before call sits inside the try so the after call in finally is paired with it
			// and runs whether the body returns or throws; every method below uses this same
			// shape.
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_1);
			// A language already present leaves the set unchanged, and HashSet also accepts null.
			supportedLanguages.add(language);
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_1);
		}
	}
	
	/**
	 * Builds the same key that getMessageList(Entity, IEntity) caches an entity under, choosing
	 * the entity type from the interfaces its runtime class declares directly. Interfaces reached
	 * only through a superclass or a superinterface are not seen, and if none of the four match,
	 * the result is null. When several match, the last one in getInterfaces order wins: a class
	 * declaring IService and then IStage gets the STAGE key.
	 */
	protected String getEntityID(IEntity entity) {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_2);
			String entityID = null;
			Class<?>[] ifs = entity.getClass().getInterfaces();
			
			if (ifs.length > 0) {
				for (Class<?> cif : ifs) {
					// Canonical names are compared rather than Class objects, so an interface of
					// the same name from another class loader still counts as a match.
					if (cif.getCanonicalName().equals(IProvider.class.getCanonicalName())) {
						entityID = Entity.getID(Entity.PROVIDER, entity.getID());
					} else if (cif.getCanonicalName().equals(IApplication.class.getCanonicalName())) {
						entityID = Entity.getID(Entity.APPLICATION, entity.getID());
					} else if (cif.getCanonicalName().equals(IService.class.getCanonicalName())) {
						entityID = Entity.getID(Entity.SERVICE, entity.getID());
					} else if (cif.getCanonicalName().equals(IStage.class.getCanonicalName())) {
						entityID = Entity.getID(Entity.STAGE, entity.getID());
					}
				}
			}
			return entityID;
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_2);
		}
	}
	
	@Override
	public MessageList getMessageList(Class<?> clazz) {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_3);
			MessageList messages = null;
			// The cache key is the canonical name as is, so this list and one cached under the
			// same string by getMessageList(String) share one map entry.
			String id = clazz.getCanonicalName();
			
			// Worked cases: developer mode off, cache read; developer mode on with the messages
			// cache on, cache read; developer mode on with the cache off, read skipped, so every
			// call reloads and the put below overwrites the entry each time.
			if (!DIFStartupConfiguration.getDeveloperMode() || DIFStartupConfiguration.getUseMessagesCache()) {
				messages = messageRepository.get(id);
			}
			
			if (messages == null) {
				messages = collectEntityMessagesFromRepository(clazz);
				messageRepository.put(id, messages);
			}
			return messages;
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_3);
		}
	}
	
	@Override
	public MessageList getMessageList(Entity type, IEntity entity) {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_4);
			String entityID = Entity.getID(type, entity.getID());
			MessageList messages = null;
			
			if (!DIFStartupConfiguration.getDeveloperMode() || DIFStartupConfiguration.getUseMessagesCache()) {
				messages = messageRepository.get(entityID);
			}
			
			if (messages == null) {
				messages = new MessageList();
				// The cast needs the caller to pass a stage whenever type is STAGE, as
				// getMessageList(IStage) does.
				if (type.equals(Entity.STAGE)) {
					IStage st = (IStage) entity;
					// A null or empty include list leaves the stage with only its own messages.
					if (st.getIncludedMessageStages() != null && st.getIncludedMessageStages().size() > 0) {
						for (String stageToInclude : st.getIncludedMessageStages()) {
							DIFIoCLogAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFIoCLogAspect$1$7bb2981();
							// The DEM manager is looked up from the IoC registry on each loop pass
							// so an included stage's ID can be turned into a stage object; the IoC
							// log aspect is notified before the registry call and after each
							// returned value.
							IIoCRegistry registry = DIFIoCRegistry.getRegistry();
							DIFIoCLogAspect.aspectOf().ajc$afterReturning$pt_bratevex_dif_utils_logging_DIFIoCLogAspect$2$7bb2981(registry);
							IDEMManager demManager = registry.getImplementation(IDEMManager.class);
							DIFIoCLogAspect.aspectOf().ajc$afterReturning$pt_bratevex_dif_utils_logging_DIFIoCLogAspect$3$d91053a0(IDEMManager.class, demManager);
							IStage stageOther = demManager.getStage(stageToInclude);
							// An ID that resolves to no stage is skipped without error.
							if (stageOther != null) {
								// Going through this same method caches each included stage under
								// its own key and pulls in that stage's own includes; only the
								// included stage's own list is added, not its service, application
								// or provider lists.
								messages.addMessageList(getMessageList(Entity.STAGE, stageOther));
							}
						}
					}
				}
				// The entity's own messages are added after any included ones.
				messages.addMessageList(collectEntityMessagesFromRepository(type, entity));
				// In the developer-mode case with the cache off, this put still runs, but the next
				// call ignores the stored list and builds a fresh one.
				messageRepository.put(entityID, messages);
			}
			return messages;
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_4);
		}
	}
	
	@Override
	public MessageList getMessageList(IApplication application) {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_5);
			// Not cached as a whole: a new list is made on every call from the provider's cached
			// list followed by the application's own cached list.
			MessageList messages = new MessageList();
			
			messages.addMessageList(getMessageList(application.getProvider()));
			messages.addMessageList(getMessageList(Entity.APPLICATION, application));
			return messages;
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_5);
		}
	}
	
	@Override
	public MessageList getMessageList(IProvider provider) {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_6);
			// A provider has no parent, so its combined list is its own list, the same object held
			// in the cache.
			return getMessageList(Entity.PROVIDER, provider);
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_6);
		}
	}
	
	@Override
	public MessageList getMessageList(IService service) {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_7);
			// Built fresh per call: the application part, which is the provider plus the
			// application, then the service's own cached list.
			MessageList messages = new MessageList();
			
			messages.addMessageList(getMessageList(service.getApplication()));
			messages.addMessageList(getMessageList(Entity.SERVICE, service));
			return messages;
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_7);
		}
	}
	
	@Override
	public MessageList getMessageList(IStage stage) {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_8);
			// Built fresh per call in four layers: provider, application, service, then the
			// stage's own list, which already holds its included stages.
			MessageList messages = new MessageList();
			
			messages.addMessageList(getMessageList(stage.getService()));
			messages.addMessageList(getMessageList(Entity.STAGE, stage));
			return messages;
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_8);
		}
	}
	
	@Override
	public MessageList getMessageList(String id) {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_9);
			// Same cache rule as the class overload, keyed by the ID exactly as given and loaded
			// by that ID.
			MessageList messages = null;
			
			if (!DIFStartupConfiguration.getDeveloperMode() || DIFStartupConfiguration.getUseMessagesCache()) {
				messages = messageRepository.get(id);
			}
			
			if (messages == null) {
				messages = collectEntityMessagesFromRepository(id);
				messageRepository.put(id, messages);
			}
			return messages;
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_9);
		}
	}
	
	@Override
	public Map<String, String> getMessages(IApplication application, String language) {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_10);
			// The combined list is rebuilt from cached parts on each call before it is flattened
			// for the given language.
			return getMessageList(application).getMessages(language);
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_10);
		}
	}
	
	@Override
	public Map<String, String> getMessages(IProvider provider, String language) {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_11);
			// Reads straight from the provider's cached list, with no layering.
			return getMessageList(provider).getMessages(language);
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_11);
		}
	}
	
	@Override
	public Map<String, String> getMessages(IService service, String language) {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_12);
			// Provider, application and service layers are combined afresh before flattening.
			return getMessageList(service).getMessages(language);
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_12);
		}
	}
	
	@Override
	public Map<String, String> getMessages(IStage stage, String language) {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_13);
			// The messages of each included stage go in first, then the stage's full hierarchy is
			// put on top. For a key present in both, the value from the stage's own hierarchy
			// wins, and among included stages a later one replaces an earlier one.
			Map<String, String> result = new CaseInsensitiveHashMap();
			if (stage.getIncludedMessageStages() != null && stage.getIncludedMessageStages().size() > 0) {
				for (String stageToInclude : stage.getIncludedMessageStages()) {
					DIFIoCLogAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFIoCLogAspect$1$7bb2981();
					IIoCRegistry registry = DIFIoCRegistry.getRegistry();
					DIFIoCLogAspect.aspectOf().ajc$afterReturning$pt_bratevex_dif_utils_logging_DIFIoCLogAspect$2$7bb2981(registry);
					IDEMManager demManager = registry.getImplementation(IDEMManager.class);
					DIFIoCLogAspect.aspectOf().ajc$afterReturning$pt_bratevex_dif_utils_logging_DIFIoCLogAspect$3$d91053a0(IDEMManager.class, demManager);
					IStage stageOther = demManager.getStage(stageToInclude);
					if (stageOther != null) {
						// Calls getMessages on the manager returned by TemplateResources, not on
						// this instance, for each included stage.
						result.putAll(TemplateResources.getMessageManager().getMessages(stageOther, language));
					}
				}
			}
			// Runs last so that this stage's values overwrite same-key values from the included
			// stages.
			result.putAll(getMessageList(stage).getMessages(language));
			return result;
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_13);
		}
	}
	
	@Override
	public Set<String> getSupportedLanguages() {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_14);
			// The live static set is returned, so changes a caller makes to it also change what
			// isLanguageSupported reports.
			return supportedLanguages;
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_14);
		}
	}
	
	@Override
	public void invalidateMessages() {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_15);
			// Swaps in a new empty map rather than clearing the old one, so every later lookup
			// misses and reloads; a list already fetched by a caller from the old map stays with
			// that caller.
			messageRepository = Collections.synchronizedMap(new HashMap<String, MessageList>());
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_15);
		}
	}
	
	@Override
	public boolean isLanguageSupported(String language) {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_16);
			return supportedLanguages.contains(language);
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_16);
		}
	}
	
	@Override
	public void refreshCache() {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_17);
			// Has the same effect as invalidateMessages: the cache empties and later lookups
			// refill it lazily.
			messageRepository = Collections.synchronizedMap(new HashMap<String, MessageList>());
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_17);
		}
	}
	
	/**
	 * Replaces a message only when the list is already cached and already holds that message ID.
	 * Otherwise the call does nothing: it never loads the list or adds a new ID. This overload
	 * looks the list up by the class's canonical name.
	 */
	@Override
	public void updateMessage(Class<?> clazz, String messageID, MessageTranslations message) throws Exception {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_18);
			if (messageRepository.containsKey(clazz.getCanonicalName()) && messageRepository.get(clazz.getCanonicalName()).containsMessageWithID(messageID)) {
				messageRepository.get(clazz.getCanonicalName()).addMessage(messageID, message);
			}
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_18);
		}
	}
	
	@Override
	public void updateMessage(IEntity entity, String messageID, MessageTranslations message) throws Exception {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_19);
			// The key comes from getEntityID, so the entity's class must itself declare one of the
			// four interfaces. When it yields null, containsKey finds nothing unless a null key
			// was stored, and the call does nothing; otherwise the same rule holds as for the
			// class overload.
			String entityID = getEntityID(entity);
			// Only the entity's own cached list is patched; lists combined by the interface
			// overloads are rebuilt from cached parts on each call and so pick up the change.
			if (messageRepository.containsKey(entityID) && messageRepository.get(entityID).containsMessageWithID(messageID)) {
				messageRepository.get(entityID).addMessage(messageID, message);
			}
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_19);
		}
	}
	
	@Override
	public void updateMessage(String id, String messageID, MessageTranslations message) throws Exception {
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_20);
			// Same replace-only-if-present rule, keyed by the raw ID as cached by
			// getMessageList(String).
			if (messageRepository.containsKey(id) && messageRepository.get(id).containsMessageWithID(messageID)) {
				messageRepository.get(id).addMessage(messageID, message);
			}
		} finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_20);
		}
	}
	
	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so it never fails and the original throwable
		// propagates as is; the RuntimeException return type only lets callers write throw
		// rethrow(x), which ends that code path for Java's flow checks.
		throw (T) thrown;
	}
	
}
