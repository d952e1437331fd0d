/*
 * Implements a stage descriptor (IStage) with fixed answers for most metadata, and delegates
 * templates, messages, registration, features and parameters to TemplateResources and the managers
 * it exposes. Event handlers, injected stages and views, error stages and views, included message
 * stages and trusted parameters live in static fields, so every object of this class shares them.
 * Each is built on first request by its getter and then returned as the same mutable collection.
 * Authorization items are held per object, keyed by area. getInstance builds the runtime stage by
 * reflection, and getParameters depends on it.
 */
package pt.bratevex.dif.codegen.templates;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.codegen.CGAncillaries;
import pt.bratevex.dif.dem.CallbackType;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.annotations.IncludeMessagesFromStages;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.EventType;
import pt.bratevex.dif.dem.objects.LicenseEditionType;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.ViewType;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.exception.manager.RegistrationManagerException;
import pt.bratevex.dif.features.business.BusinessFeatureManager;
import pt.bratevex.dif.features.business.IFeature;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.inspection.ReflectionUtils;
import pt.bratevex.utils.inspection.exception.AuxiliaryOperationException;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class StageCGTemplate implements IStage {
	
	/**
	 * These static caches start as null and are created by the first call to their getter; later
	 * calls return that same collection, so anything a caller adds to it is seen by every object
	 * of this class.
	 */
	public static Map<String, ViewObject>               errorViews;	
	protected static boolean                            isInitialized             = false;
    private static Map<String, String>                  errorStages;
    private static Map<EventType, List<String>>         eventHandlers;
    /**
     * Filled from the IncludeMessagesFromStages annotation by getIncludedMessageStages; a read
     * failure leaves it empty, and it is never rebuilt afterwards.
     */
    private static ArrayList<String>	                includeMessageStages      = null;
    private static List<String>                         injectedStages;
	private static List<ViewObject>                     injectedViews;
	private static ArrayList<String>                    trustedParameters         = null;

	
	/**
	 * Local stage authorization item area
	 */
	private Map<String, List> authorizationItemsArea = new HashMap<String, List>();

    /**
     * Stage parameters, initialized on the first call to getParameters()
     */
    private IParameters parameters;

	/**
	 * Add an event definition to the stage
	 * 
	 * @param eventType event type
	 * @param eventID unique event identifier
	 */
    protected void addEvent(EventType eventType, String eventID) {

        // eventHandlers must already exist, which means getEventHandlers was called first;
        // otherwise this get on a null map throws NullPointerException. Only the six event types
        // seeded there have lists, so any other type also fails here with a null list.
        eventHandlers.get(eventType).add(eventID);

    }

	@Override
    public boolean allowAccessWithoutValidConsents() {

        return false;

    }

	/**
	 * Items are grouped by area in lists that keep insertion order; synchronized so that two
	 * threads cannot create separate lists for the same area.
	 */
	@Override
	public synchronized void authorizeItem(String area, Object itemKey) {

		if (this.authorizationItemsArea == null) {
			this.authorizationItemsArea = new HashMap<String, List>();
		}

		List authorizationItemsAreaList = this.authorizationItemsArea.get(area);
		if (authorizationItemsAreaList == null) {
			authorizationItemsAreaList = new ArrayList();
			this.authorizationItemsArea.put(area, authorizationItemsAreaList);
		}

		// Duplicates are ignored by equals: calling authorizeItem("menu", 5) twice leaves the
		// "menu" list as [5].
		if (!authorizationItemsAreaList.contains(itemKey)) {
			authorizationItemsAreaList.add(itemKey);
		}
		
	}

	/**
	 * Create a view for the stage
	 * 
	 * @param engine template engine
	 * @param viewType handled view type
	 * @param target target string
	 * @param isDefault boolean saying if it is the default view or not
	 * 
	 * @return view object instance
	 */
    protected ViewObject createView(String engine, String viewType, String target, boolean isDefault) {

        // ViewType.valueOf needs the exact enum constant name and throws IllegalArgumentException
        // for any other string, including a difference in case.
        return new ViewObject(engine, ViewType.valueOf(viewType), target, isDefault);

    }

    private void eventHandlersBuilder() {

    }

	@Override
	public List getAuthorizedItems(String area) {
		
		if (this.authorizationItemsArea == null) {
			return null;
		}

		// Returns the live list, so callers see later authorizeItem calls; an area never
		// authorized yields null, not an empty list.
		return this.authorizationItemsArea.get(area);
		
	}

	@Override
    public String getBusinessNodeDescription() {

        return null;

    }

	@Override
    public String getBusinessNodeName() {

        return null;

    }

	@Override
	public CallbackType getCallbackType() {

		return CallbackType.OFF;

	}

	@Override
    public IStage getDefaultErrorStage() {

        return CGAncillaries.CG_TO_BE_IMPLEMENTED_STAGE;

    }

	@Override
    public ViewObject getDefaultErrorView() {

        return CGAncillaries.CG_TO_BE_IMPLEMENTED_VIEW;

    }

	@Override
    public ViewObject getDefaultView() {

        return CGAncillaries.CG_TO_BE_IMPLEMENTED_VIEW;

    }

	@Override
    public synchronized Map<EventType, List<String>> getEventHandlers() {

        if (eventHandlers == null) {

            // The map is seeded with an empty list for each supported event type, so
            // hasValidationLogicForForm and addEvent can look these types up without a null check.
            eventHandlers = new HashMap<EventType, List<String>>();
            eventHandlers.put(EventType.FORM_SUBMIT, new ArrayList<String>());
            eventHandlers.put(EventType.FORM_SUBMIT_AJAX_REQUEST, new ArrayList<String>());
            eventHandlers.put(EventType.FORM_SUBMIT_SAVE_ACTION, new ArrayList<String>());
            eventHandlers.put(EventType.FORM_VALIDATION, new ArrayList<String>());
            eventHandlers.put(EventType.AJAX_REQUEST, new ArrayList<String>());
            eventHandlers.put(EventType.DOCUMENT_TYPE, new ArrayList<String>());

            // Runs after the lists exist, so anything it adds through addEvent finds its target
            // list.
            eventHandlersBuilder();

        }

        return eventHandlers;

    }

	@Override
    public List<IFeature> getFeatures() {

        // Features are looked up by entity kind and this stage's ID, so they depend on getID.
        return BusinessFeatureManager.getInstance().getFeatures(Entity.STAGE, this.getID());

    }

	@Override
    public String getID() {

        return CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE;

    }

	@Override
    public synchronized List getIncludedMessageStages() {

        // This is synchronized, like the other lazy getters.
        if (includeMessageStages == null) {

            includeMessageStages = new ArrayList<String>();

            DIFLogger.getLogger().debug("Detecting included message stages for STAGE:" + this.getID());

            try {

                // Annotations are read from the class named by getOriginalClassName, not from this
                // object's runtime class.
                for (Annotation annotation : ReflectionUtils.getTypeAnnotationsForClass(this.getOriginalClassName())) {

                    if (annotation.annotationType().equals(IncludeMessagesFromStages.class)) {

                        IncludeMessagesFromStages annotationMessagesFromStages = (IncludeMessagesFromStages) annotation;

                        // A blank annotation value adds no stage IDs at all.
                        if ((annotation != null) && StringUtils.isNotBlank(annotationMessagesFromStages.value())) {

                            // Each ID is trimmed. For example, "stageA, stageB" yields
                            // "stageA" and "stageB".
                            for (String stageID : annotationMessagesFromStages.value().split(",")) {

                                includeMessageStages.add(stageID.trim());

                            }

                        }

                    }

                }

            } catch (ResourceNotFoundException e) {

                // The empty list stays assigned, so a failed read is not retried; later calls just
                // return the empty list.
                DIFLogger.getLogger().error("Error reading annotations from " + this.getClass().getCanonicalName());
                e.printStackTrace();

            }

            if (includeMessageStages.isEmpty()) {

                DIFLogger.getLogger().trace("STAGE:" + this.getID() + " has no included message stages");

            } else {

                DIFLogger.getLogger().debug("STAGE:" + this.getID() + " included message stages: " + includeMessageStages.toString());

            }

        }

        return includeMessageStages;

    }

	@Override
	public synchronized Map<String, String> getInjectedErrorStages() {

        if (errorStages == null) {

            // The map is created before the builder runs, so the builder can add entries to it.
            errorStages = new HashMap<String, String>();

            injectedErrorStagesBuilder();

        }

        return errorStages;

	}

	@Override
	public synchronized Map<String, ViewObject> getInjectedErrorViews() {

		if (errorViews == null) {

			// Assigned before the builder runs, so the builder writes straight into the shared
			// map.
			errorViews = new HashMap<String, ViewObject>();
			
			injectedErrorViewsBuilder();

		}

		return errorViews;

	}

	@Override
    public synchronized List<String> getInjectedStages() {

        if (injectedStages == null) {

            // Same pattern as the error stages: create the empty list, then let the builder fill
            // it.
            injectedStages = new ArrayList<String>();
            injectedStagesBuilder();

        }

        return injectedStages;

    }

    @Override
    public synchronized List<ViewObject> getInjectedViews() {

        if (injectedViews == null) {

            injectedViews = new ArrayList<ViewObject>();

            injectedViewsBuilder();

        }

        return injectedViews;

    }

    @Override
    public synchronized IStageInstance getInstance() {

        IStageInstance instance;

        try {

            // The class is loaded by the name from getStageInstanceClassName and instantiated by
            // ReflectionUtils; a new instance is made on every call.
            Class<?> stageClass = Class.forName(this.getStageInstanceClassName());
            instance = (IStageInstance) ReflectionUtils.instantiateObjectFromClass(stageClass);

        } catch (AuxiliaryOperationException e) {

            // A failed instantiation or an unknown class name returns null instead of throwing, so
            // callers must handle null.
            return null;

        } catch (ClassNotFoundException e) {

            return null;

        }

        // The proxy is set before lazy initialization, so the initializer receives an instance
        // already linked to this descriptor.
        instance.setProxy(this);

        // isInitialized is static, so lazyStageProxyInitialization runs only for the first
        // instance built after class load, however many descriptor objects exist.
        if (!isInitialized) {

            lazyStageProxyInitialization(instance);

        }

        return instance;

    }

    @Override
    public String getJavaScriptHeadFreeMarkerTemplate(ViewObject view) {

        return TemplateResources.getJavaScriptHeadFreeMarkerTemplate(this, view);

    }

    @Override
    public String getJavaScriptHeadTemplate(ViewObject view) {

        return TemplateResources.getJavaScriptHeadTemplate(this, view);

    }

    @Override
    public String getJavaScriptOnLoadFreeMarkerTemplate(ViewObject view) {

        return TemplateResources.getJavaScriptOnLoadFreeMarkerTemplate(this, view);

    }

    @Override
    public String getJavaScriptOnLoadTemplate(ViewObject view) {

        return TemplateResources.getJavaScriptOnLoadTemplate(this, view);

    }

    @Override
    public Map<String, Map<String, String>> getJavaScriptTemplates() {

    	return TemplateResources.getJavaScriptTemplatesByViewForStage(this);
    
    }

	@Override
    public LicenseEditionType getLicenseEdition() {

        // The license edition comes from the registration manager, keyed by getID.
        return TemplateResources.getRegistrationManager().getStageEdition(this.getID());

    }

	@Override
    public String getMessageForLanguage(String languageID, String messageID) {

        // Returns null when the message ID is absent from that language's map.
        return this.getMessagesForLanguage(languageID).get(messageID);

    }

	@Override
    public Map<String, String> getMessagesForLanguage(String languageID) {

        // The message manager receives this descriptor itself, so it can use its ID and its
        // included message stages.
        return TemplateResources.getMessageManager().getMessages(this, languageID);

    }

	@Override
    public String getName() {

        return CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE;

    }

	@Override
	public String getOriginalClassName() {

		return CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE;

	}

	@Override
    public String getOverridesStageID() {

        return null;

    }

    @Override
    public synchronized IParameters getParameters() {

        if (parameters == null) {

            // The returned TemplateResources object is discarded; the call is made only for its
            // effect on TemplateResources.getInstance before the static getter below runs.
            getTemplateResources();
            // Builds a fresh stage instance just to obtain parameters; the result is cached in
            // this object only, so each descriptor object builds its own parameters once.
            parameters = TemplateResources.getParametersInstance(getInstance());

        }

        return parameters;

    }

	@Override
    public IService getService() {

        return TemplateResources.getDEMManager().getService(CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE);

    }

	@Override
	public String getStageInstanceClassName() {

		return CGAncillaries.CG_TO_BE_IMPLEMENTED_MESSAGE;

	}

    protected TemplateResources getTemplateResources() {

        return TemplateResources.getInstance();

    }

	@Override
	public List<String> getTrustedParameters() {

		// Unlike the other lazy getters this one is not synchronized, but it follows the same
		// create-then-build order.
		if (trustedParameters == null) {

			trustedParameters = new ArrayList<String>();

			trustedParametersBuilder();
			
		}

		return trustedParameters;
	}

    @Override
    public String getUID() {

        // The UID prefixes the ID with the entity kind, for example an ID of "home" gives
        // "STAGE:home".
        return "STAGE:" + this.getID();

    }

    @Override
    public boolean hasAuthentication() {

        return true;

    }

    @Override
    public boolean hasAuthenticationErrorInjection() {

        return false;

    }

    @Override
    public boolean hasAuthorization() {

        return true;

    }

	@Override
	public boolean hasCallbackEnabled() {

		return false;

	}

	@Override
    public boolean hasEvent(EventType eventType, String eventID) {

        // Returns false for an event type with no list, instead of failing.
        List<String> eventHandlersList = this.getEventHandlers().get(eventType);

        // Matching is by exact string equality of the event ID within that type's list.
        return (eventHandlersList != null) && eventHandlersList.contains(eventID);

    }

    @Override
    public boolean hasInjectedContributions() {

        return false;

    }

    @Override
    public boolean hasJavaScriptHeadFreeMarkerTemplate(ViewObject view) {

        // True only when the template text is non-blank as judged by StringUtils.isNotBlank; the
        // same rule holds for the other three template checks below.
        return StringUtils.isNotBlank(this.getJavaScriptHeadFreeMarkerTemplate(view));

    }

    @Override
    public boolean hasJavaScriptHeadTemplate(ViewObject view) {

        return StringUtils.isNotBlank(this.getJavaScriptHeadTemplate(view));

    }

    @Override
    public boolean hasJavaScriptOnLoadFreeMarkerTemplate(ViewObject view) {

        return StringUtils.isNotBlank(this.getJavaScriptOnLoadFreeMarkerTemplate(view));

    }

    @Override
    public boolean hasJavaScriptOnLoadTemplate(ViewObject view) {

        return StringUtils.isNotBlank(this.getJavaScriptOnLoadTemplate(view));

    }

	@Override
	public boolean hasParameterErrorInjection() {

		return false;

	}

    @Override
    public boolean hasValidationLogicForForm(String formID) {

        // FORM_VALIDATION is always seeded by getEventHandlers, so this lookup never returns a
        // null list; form IDs are stored there as event IDs.
        return this.getEventHandlers().get(EventType.FORM_VALIDATION).contains(formID);

    }

    private void injectedErrorStagesBuilder() {

    }

    private void injectedErrorViewsBuilder() {

    }

	private void injectedStagesBuilder() {

	}

	private void injectedViewsBuilder() {

	}

    @Override
    public boolean isBusinessNodeVisible() {

        return true;

    }

	@Override
	public boolean isItemAuthorized(String area, Object itemKey) {

		if (this.authorizationItemsArea == null) {
			return false;
		}

		List authorizationItemsAreaList = this.authorizationItemsArea.get(area);
		if (authorizationItemsAreaList != null) {
			return authorizationItemsAreaList.contains(itemKey);
		}

		return false;

	}

	@Override
    public boolean isRegistered() {

    	/*
    	 * By default inherit the service's registration state
    	 */
        boolean result = this.getService().isRegistered();

        // A registrable stage replaces the service's state with its own. For example, if the
        // service is registered but a registrable stage is not, the result is false. getService is
        // still called first in either case.
        if (this.isRegistrable()) {

            result = TemplateResources.getRegistrationManager().isStageRegistered(this.getID());

        }

        return result;

    }

	@Override
    public boolean isRegistrable() {

        return TemplateResources.getRegistrationManager().isStageRegistrable(this.getID());

    }

	protected void lazyStageProxyInitialization(IStageInstance stage) {

		// The flag is only set here; overriding code that does more must still set it, or each new
		// instance will run initialization again.
		isInitialized = true;

	}

    @Override
    public boolean register(String name, String key) throws ConfigurationException {

		try {

			// Returns the registration manager's own success flag for this stage ID with the given
			// name and key.
			return TemplateResources.getRegistrationManager().registerStage(this.getID(), name, key);
			
		} catch (RegistrationManagerException e) {

			// A RegistrationManagerException is logged at debug level and turned into false, while
			// a ConfigurationException from the manager still propagates to the caller.
			DIFLogger.getLogger().debug(e);

			return false;

			
		}

    }

	private void trustedParametersBuilder() {

	}

    @Override
    public void unregister() throws ConfigurationException {

        // Unregistration is keyed only by getID; any ConfigurationException from the manager
        // reaches the caller.
        TemplateResources.getRegistrationManager().unregisterStage(this.getID());

    }

}
