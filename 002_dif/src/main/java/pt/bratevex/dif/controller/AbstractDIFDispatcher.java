package pt.bratevex.dif.controller;

import com.newrelic.api.agent.NewRelic;
import com.newrelic.api.agent.Trace;

import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;

import pt.bratevex.dif.controller.interceptors.IDIFInterceptorAuthentication;
import pt.bratevex.dif.controller.interceptors.IDIFInterceptorBeforeDispatch;
import pt.bratevex.dif.controller.interceptors.IDIFInterpectorAfterExecute;
import pt.bratevex.dif.controller.interceptors.IDIFInterpectorBeforeExecute;
import pt.bratevex.dif.controller.interfaces.IControllerCleanupTask;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFDispatcher;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.interfaces.IPrivateDIFSession;
import pt.bratevex.dif.controller.objects.ControllerExecutionStep;
import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.controller.objects.DIFResponse;
import pt.bratevex.dif.controller.objects.DIFResponseStatus;
import pt.bratevex.dif.controller.objects.DispatcherAuthenticationResult;
import pt.bratevex.dif.controller.objects.SSOInfo;
import pt.bratevex.dif.controller.security.managers.IAuthenticationManager;
import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.dem.annotations.controller.Channel;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.exception.controller.BusinessFlowException;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.dif.exception.controller.LicenseViolationException;
import pt.bratevex.dif.exception.controller.SessionTimeoutException;
import pt.bratevex.dif.exception.controller.UserHasNoAccessToStage;
import pt.bratevex.dif.exception.security.AuthenticationManagerException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.flightrecorder.FlightRecorder;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.extensions.document.AbstractDocumentRepository;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.logging.performance.IPerformanceLogger;
import pt.bratevex.dif.utils.logging.performance.PerformanceLoggerConfiguration;
import pt.bratevex.utils.common.Chronometer;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.ioc.IIoCRegistry;

/**
 * Abstract implementation of a method that can manipulate a request to a view (i.e. a DIF stage).
 */
public abstract class AbstractDIFDispatcher implements IDIFDispatcher {

	/**
	 * ID of the browser validator stage (may be use to redirect to it).
	 */
    public static final String BROWSER_VALIDATOR_STAGE_ID 		= "BrowserValidator";
    
    /**
     * Error message used when the requested stage is not registered.
     */
    public static final String INVALID_STAGE_ERROR_MESSAGE		= "The stage is not registered in the DEM. Check the stage id.";

    /**
     * ID of the maximum number of internal redirects before canceling the stage execution request.
     */
    protected static final int MAX_REDIRECTS_BEFORE_CANCELATION = 30;

    /**
     * Manager of the topic messages (used to obtain the messages to show to the user)
     * @see IMessageManager
     */
    static IMessageManager messageManager;

    /**
     * The currently executing request.
     */
    protected IDIFContext difContext;

    /**
     * Manager used to handle the executing request authentication.
     * @see IAuthenticationManager
     */
    protected IAuthenticationManager theAuthenticationManager;

    /**
     * Manager used to handle the executing request authorization.
     * @see IAuthorizationManager
     */
    protected IAuthorizationManager theAuthorizationManager;

    /**
     * Object holding the configurations that were read from the application startup.
     * @see IConfigurations
     */
    protected IConfigurations theConfigurations;

    /**
     * Manager used to handle user related information
     * @see IIdentityManager 
     */
    protected IIdentityManager theIdentityManager;

    /**
     * Manager used to handle Sessions
     * @see ISessionManager
     */
    protected ISessionManager theSessionManager;

    /**
     * Definition of the stage requested for execution.
     * @see IStage
     */
    protected IStage theStage;

    /**
     * The channel ID of this dispatcher.
     */
    private String channelID = null;

    /**
     * Any authenticationException detected.
     */
    protected ControllerException authenticationException = null;
    
    /**
     * Topic messages.
     */
    private static MessageList messages;

    /**
     * Create a new AbstractDIFDispatcher.
     *
     * @param theIdentityManager the identity manager.
     * @param theAuthenticationManager the authentication manager.
     * @param theAuthorizationManager the authorisation manager.
     * @param theSessionManager the session manager.
     * @param theConfigurationManager the configuration manager.
     */
    public AbstractDIFDispatcher(IIdentityManager theIdentityManager,
			  					 IAuthenticationManager theAuthenticationManager,	
			  					 IAuthorizationManager theAuthorizationManager,
								 ISessionManager theSessionManager,
								 IConfigurations theConfigurationManager) {

        this.theIdentityManager = theIdentityManager;
        this.theAuthorizationManager = theAuthorizationManager;
        this.theSessionManager = theSessionManager;
        this.theConfigurations = theConfigurationManager;
        this.theAuthenticationManager = theAuthenticationManager;
    }

    /**
     * Returns the {@link #messageManager} holding the topic messages.
     * @return the messageManager.
     * @see IMessageManager  
     */
    private static IMessageManager getMessageManager() {
        if (messageManager == null) {
            messageManager = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class); 
        }
        return messageManager;
    }

    /**
     * Perform end of request (or aborted request) context clean up by invoking 
     * all {@link IControllerCleanupTask}, currently registered.
     * @param context the request to cleanup
     * @param success was the request handled successfully?
     * @throws ControllerException 
     */
    public static final void performCleanup(IDIFContext context, boolean success) throws ControllerException {
        ControllerException controllerException = null;
         
        DIFLogger.getLogger().debug("Executing controller cycle clean up tasks...");
        
        for (IControllerCleanupTask task : DIFIoCRegistry.getRegistry().getImplementations(IControllerCleanupTask.class)) {
            try {
            	DIFLogger.getLogger().debug("Executing controller cycle clean up tasks [" + task.getClass().getSimpleName() + "]...");
                task.doTask(context, success);
            } catch (Exception exception) {
                if (controllerException == null) {
                    controllerException = new ControllerException(ControllerExecutionStep.DISPATCHER_CONCLUDE, exception);
                }
            }
        }
        DIFLogger.getLogger().debug("Executing controller cycle clean up tasks... done!");
        
        if (controllerException != null) {
            throw controllerException;
        }
    }

    /**
     * Runs the authentication steps: the pre-authentication interceptors, the processing of
     * the supplied credentials and the post-authentication interceptors.
     * @throws ControllerException 
     */
    @Trace (metricName="DIF:Dispatcher:Authenticate", dispatcher=true)
    protected void authenticate() throws ControllerException {
		DispatcherAuthenticationResult authenticationResult = null;	
    	
        preAuthentication();
        
        authenticationResult = performAuthentication();
        
        postAuthentication(authenticationResult);
    }

    /**
     * 
     * Override this if you need to implement a functionality 
     * when a stage requires authorization.
     * 
     * @throws ControllerException 
     */
    @Trace (metricName="DIF:Dispatcher:Authorize", dispatcher=true)
    protected void authorize() throws ControllerException {
		
        Exception exception = null;
        boolean hasAccess = false;
        IDIFUser user = null;
        String message = "";
        IDIFSession session = null;
        
        try {
            session = this.getContext().getSession();
            if (session != null) {
                user = session.getUser();
                if (user != null) {
                    if (user.canAccess(this.getStage())) {
                        hasAccess = true;
                    } else {
                        hasAccess = false;
			            message 	= getMessages().get("noAccess");
						message 	= message.replace("${user}", "\"" + StringUtils.nvl(user.getID(), "«NotAuthenticated»") + "\"");
						message		= message.replace("${name}", this.getStage().getName());
                    	this.getContext().setResponseStatus(DIFResponseStatus.FORBIDDEN);
                    }
                } else {
                    if (theAuthorizationManager.hasAccessPublic(this.getStage())) {
                        hasAccess = true;
                    } else {
                        hasAccess = false;
                        message		= getMessages().get("noAccess");
                        message		= message.replace("${user}", "«NotAuthenticated»");
                        message		= message.replace("${name}", this.getStage().getName());
                        this.getContext().setResponseStatus(DIFResponseStatus.UNAUTHORIZED);
                    }
                }
            } else {
                hasAccess = false;
                message = getMessages().get("noSession");
                message = message.replace("${name}", this.getStage().getName());
                this.getContext().setResponseStatus(DIFResponseStatus.UNAUTHORIZED);
            }
        } catch (RuntimeException e) {
            hasAccess = false;
            exception = e;
        }
        
        if (!hasAccess) {
    		UserHasNoAccessToStage controllerException = new UserHasNoAccessToStage(ControllerExecutionStep.DISPATCHER_AUTHORIZATION, message, exception);
    		controllerException.addToExceptionContext("Context", this.getContext());
        	throw controllerException;
        }
    }

    /**
     * Override this if you need to implement a functionality
     * when there is a need for license verification. NOTE: DO NOT modify {@link #getStage()}
     * instance.
     * @return 'true' if you allow execution and 'false' otherwise.
     */
    protected boolean checkLicense() {
        return this.getStage().isRegistered();
    }

    /**
     * Override this if you wish to perform some action after the stage has been dispatched and
     * before the response is sent to the client.
     * 
     * @throws ControllerException
     */
    protected void conclude() throws ControllerException {
        try {
            ((IPrivateDIFSession)this.getContext().getRequest().getSession()).forceKeepAlive();
            theSessionManager.update(this.getContext().getSession());
        } catch (RuntimeException e) {
            ControllerException controllerException = new ControllerException(ControllerExecutionStep.DISPATCHER_CONCLUDE, e);
            controllerException.addToExceptionContext("Context", this.getContext());
            throw controllerException;
        }
    }
    
    /**
     * Returns a new instance of {@link DIFContext} by using the input instance of {@link IDIFRequest}.
     * @param difRequest the DIFRequest to encapsulate in the context.
     * @return the new context
     * @throws ControllerException
     */
    private final DIFContext createContext(IDIFRequest difRequest) throws ControllerException {

         DIFContext theContext = null;
         
         try {
             theContext = new DIFContext();
             theContext.setStage(difRequest.getStage());
             theContext.setRequest(difRequest);
         } catch (RuntimeException e) {
             ControllerException  controllerException = new ControllerException (ControllerExecutionStep.DISPATCHER_CREATE_CONTEXT, e);
             controllerException.addToExceptionContext("Context", theContext);
             throw controllerException;
         }
         
         return theContext;
    }

    /**
     * This method may be overriden if you need to I/O processing. 
     * It handles the jobs of bringing together all the response components.
     * @param stageInstance the processed stage.
     * @return the newly created response ready to render.
     * @throws ControllerException 
     */
    protected DIFResponse createResponse(IStageInstance stageInstance) throws ControllerException {
    	
    	DIFResponse response = null;
        try {
            DIFResponse difResponse = new DIFResponse();
            
            difResponse.setView(this.getContext().getView());
            difResponse.setResultMessages(this.getContext().getResultMessages());
            difResponse.setStageResults(this.getContext().getStageResults());
            
            difResponse.setRequest(this.getContext().getRequest());
            difResponse.setStageInstance(stageInstance);
            
            difResponse.setHTTPHeaders(this.getContext().getHTTPHeaders());
            difResponse.setResponseStatus(this.getContext().getResponseStatus());
            response = difResponse;
		} catch (RuntimeException e) {
	        ControllerException controllerException = new ControllerException(ControllerExecutionStep.DISPATCHER_CREATE_RESPONSE, e);
	        controllerException.addToExceptionContext("Context", this.getContext());
	        controllerException.addToExceptionContext("Stage Instance", stageInstance);
	        throw controllerException;
		}
        return response;
    }

    /**
     * Dispatches the request through the stage execution steps, following any redirections.
     * @param difRequest The request to deliver.
     * @return the service response.
     * @throws BusinessFlowException 
     * @throws ControllerException 
     * @throws ConfigurationException 
     */
    @Override
    public final DIFResponse dispatch(IDIFRequest difRequest) throws BusinessFlowException, ControllerException, ConfigurationException {

        DIFInitializer.initialize(true, true);
        this.setContext(this.createContext(difRequest));
        
        DIFResponse difResponse = null;
        IStageInstance stageInstance = null;
        boolean firstTime = true;
        
        IIoCRegistry registry = DIFIoCRegistry.getRegistry();

        for(IDIFInterceptorBeforeDispatch interceptor : registry.getImplementations(IDIFInterceptorBeforeDispatch.class)) {
            interceptor.executeLogic(this.getContext());
        }

        while (firstTime || this.getContext().hasRedirection() ) {
        	
            FlightRecorder.reportRequest(this.getContext());
            
            if (!firstTime) {
                try {
                    this.getContext().handleRedirection();
                    if (stageInstance != null) {
                        stageInstance.setContext(this.getContext());
                    }
                    if (this.getContext().getRedirectCount() > MAX_REDIRECTS_BEFORE_CANCELATION) {
                        handleRedirectionError(stageInstance, this.getContext());
                    }
                } catch (RuntimeException e) {
                    ControllerException controllerException = new ControllerException(ControllerExecutionStep.DISPATCHER_REDIRECTION, e);
                    controllerException.addToExceptionContext("Context", this.getContext());
                    throw controllerException;
                }
            }
            
            Chronometer crono = new Chronometer();
            crono.start();
            
            try {
                try {
                	stageInstance = runDispatchingSteps(!firstTime);	
                } catch (ControllerException e) {
                	if (ControllerExecutionStep.DISPATCHER_AUTHORIZATION.equals(e.getStep())) {
                		handleNonAuthorizedAccess(stageInstance, e);
                	} else {
                		// relay other errors 
                		throw e;
                	}
                }
            	
                firstTime = false;
                logAccess(stageInstance, crono, null);
                
            } catch (BusinessFlowException e) {
                logAccess(stageInstance, crono, e);		
                throw e;
            } catch (ControllerException e) {
                logAccess(stageInstance, crono, e);
                throw e;
            } catch (ConfigurationException e) {
                logAccess(stageInstance, crono, e);
                throw e;
            } catch (Exception e) {
                logAccess(stageInstance, crono, e);
                throw new RuntimeException(e);
            }
        }
        
        difResponse = createResponse(stageInstance);
        return difResponse;
    }

    /**
     * Hook for subclasses to act after a login. Does nothing by default.
     * 
     * @param ssoInfo the obtained Single Sign-On (if required)information.
     */
    protected void doAfterLogin(SSOInfo ssoInfo) {
    }
    
    /**
     * Hook for subclasses to act after a logout. Does nothing by default.
     * 
     * @param ssoInfo the obtained Single Sign-On (if required)information.
     */
    protected void doAfterLogout(SSOInfo ssoInfo) {
    }
    
    /**
     * This method executes the stage instance on the server.
     * @return the processed stage.
     * @throws BusinessFlowException 
     * @throws ControllerException 
     */
    @Trace (metricName="DIF:Dispatcher:Execute", dispatcher=true)
    protected IStageInstance execute() throws BusinessFlowException, ControllerException {

        IStageInstance stage 	   = null;
        ViewObject     theView     = null;
        
        try {
        	stage = getStage().getInstance();
        	getContext().setStageInstance(stage);
            
        	if (stage.hasAuthenticationErrorInjection()) {
        		stage.setAuthenticationError(this.getAuthenticationException());
        	}
        	
			// An authorization-aware document read answers for this request's session
			AbstractDocumentRepository.setCurrentSession(getContext().getSession());
			stage._CG_init(getContext());
			
			if (!stage.hasParameterErrorInjection() && stage.getParameterErrors().hasErrors()) {
				DIFLogger.getLogger().warn("There were errors in the parameter validation witch will be ignored since there is no @InjectParameterErrors anotated attribute on the stage " + stage.getID());
			}
            
            theView = stage._CG_execute(getContext());
            
            stage._CG_finalize(getContext());
            getContext().setView(theView);
            getContext().getSession().getNavigationHistory().addStage(stage);
            
		} catch (RuntimeException e) {
            ControllerException controllerException = new ControllerException(ControllerExecutionStep.DISPATCHER_EXECUTE, e);
        	controllerException.addToExceptionContext("Context", getContext());
            controllerException.addToExceptionContext("Stage", stage);
            controllerException.addToExceptionContext("View object to Render", theView);
            throw controllerException;
		}
        return stage;
    }

    /**
	 * Executes the logic of the registered after execution interceptors.
	 * 
	 * @param stageInstance	to pass to the interceptors.
	 */
	private void executeInterceptorsAfterExecution(IStageInstance stageInstance) {
		
		for(IDIFInterpectorAfterExecute interceptor : DIFIoCRegistry.getRegistry().getImplementations(IDIFInterpectorAfterExecute.class)) {
			interceptor.executeLogic(stageInstance);
		}
		
	}

    /**
     * Executes the logic of the registered before execution interceptors.
     * 
     * @param context	to pass to the interceptors.
     * @throws BusinessFlowException
     * @throws ControllerException
     */
	private void executeInterceptorsBeforeExecution(IDIFContext context) throws BusinessFlowException, ControllerException {		
    
		IIoCRegistry registry = DIFIoCRegistry.getRegistry();
		
		for(IDIFInterpectorBeforeExecute interceptor : registry.getImplementations(IDIFInterpectorBeforeExecute.class)) {
			interceptor.executeLogic(context);
		}
	}

    /**
	 * @return the authenticationException
	 */
	public ControllerException getAuthenticationException() {
		return authenticationException;
	}

	/**
	 * @param authenticationException the authenticationException to set
	 */
	public void setAuthenticationException(ControllerException authenticationException) {
		this.authenticationException = authenticationException;
	}

	/**
     * 
     * The dispatcher must know which channel they belong to. For this we expect that each implementation
     * provides the {@link Channel} annotation. 
     * @return the channelID as defined in the {@link Channel} annotation.
     * @see pt.bratevex.dif.controller.interfaces.IDIFDispatcher#getChannelID()
     */
    @Override
    public String getChannelID() {
        if (channelID == null) {
        	channelID = this.getClass().getAnnotation(Channel.class).value();
        }
        return channelID;
    }

    /**
     * Returns the processed request wrapped in context
     * @return context the request context 
     */
    public IDIFContext getContext() {
        return this.difContext;
    }

    /**
     * Sets the processed request context
     * @param newContext the request context 
     */
    private void setContext(DIFContext newContext) {
    	this.difContext = newContext;
    }
    
    /**
     * Returns the implementation of a IdentityManager that was
     * provided by DIFCore.
     * @return theIdentityManager the IdentityManager implementation
     */
    protected IIdentityManager getIdentityManager() {
        return this.theIdentityManager;
    }

    /**
	 * @return the messages
	 */
	protected Map<String, String> getMessages() {
		if (messages == null) {
			messages = getMessageManager().collectEntityMessagesFromRepository(AbstractDIFDispatcher.class);
		}
		return messages.getMessages(this.getContext().getLanguage());
	}

	/**
     * Override this method if your Dispatcher implementations use Single Sign-On (SSO) and
     * return an {@link SSOInfo} object containing the required information.
     * 
     * @return null.
     */
    protected SSOInfo getSSOInfo() {
        return null;
    }

    /**
     * Get the current processed stage
     * @return IStage processed stage
     */
    private IStage getStage() {
        return this.theStage;
    }

    /**
     * Set the processed stage
     * @param newStage the stage to be set 
     */
    private void setStage(IStage newStage) {
        this.theStage = newStage;
    }

    /**
     * Handles predefined business or controller exceptions implemented by DIF.
     * 
     * @param exception the thrown exception
     * @return true if the exception was handled and false if not
     * 
     * @throws ControllerException
     * @throws BusinessFlowException
     */
    protected boolean handleException(Exception exception) throws BusinessFlowException, ControllerException {
        boolean handled = false;
                
        performCleanup(getContext(), false);
        
        if (ExceptionHandlers.hasHandler(exception)) {
        	ExceptionHandlers.handleException(getContext(), exception);
        	handled = true;
        }        
        return handled;
    }

    /**
     * Reads the class reload request parameter in developer mode. No reload is performed.
     */
    private void handleHotClassReload() {

        if (DIFStartupConfiguration.getDeveloperMode()) {

            Object classReloadAttribute = getContext().getRequest().getParameter("_classreload");
            boolean classReload = (classReloadAttribute != null && classReloadAttribute.toString()
                    .equalsIgnoreCase("true"));
        }
    }

    /**
     * Handles the error message when a redirection loop is detected.
     * @throws ConfigurationException when a configuration error occurs.
     * @throws ControllerException when a controller error occurs.
     */
    protected abstract void handleRedirectionError(IStageInstance stageInstance, IDIFContext context) throws ControllerException, ConfigurationException;

    /**
     * Handles the processing when there is no access permission to execute the stage.
     * @throws ConfigurationException when a configuration error occurs.
     * @throws ControllerException when a controller error occurs.
     */
    protected abstract void handleNonAuthorizedAccess(IStageInstance stageInstance, ControllerException ce) throws ControllerException, ConfigurationException;

    /**
     * Logs the request.
     * @param exception 
     */
    private void logAccess(IStageInstance stageInstance, Chronometer crono, Exception exception) {
        try {
            crono.end();
            if (PerformanceLoggerConfiguration.getInstance().getLogSlowRequests()
                    && crono.getTimePassedInSeconds() >= PerformanceLoggerConfiguration.getInstance().getLogSlowRequestsTimeInSeconds()) {
                
                StringBuffer logMessage = new StringBuffer();
                logMessage.append("\n");
                logMessage.append("SLOW STAGE EXECUTION:\n");
                logMessage.append("--------------------------------------------------------------------\n");
                logMessage.append("Stage: [" + this.getStage().getID() + "] " + this.getStage().getName() + "\n");
                logMessage.append("Execution time: " + crono.getTimePassedAsFormattedString() + "\n");
                logMessage.append("\n");
                
                DIFLogger.getLogger().warn(logMessage.toString());
                if (stageInstance != null) {
                    DIFLogger.getLogger().debug(stageInstance.getContext().toString());
                }
            }
            IPerformanceLogger performanceLogger = DIFIoCRegistry.getRegistry().getImplementation(IPerformanceLogger.class);
            performanceLogger.logRequest(this.getContext().getRequest(), crono.getTimePassedInMilisecs(), (exception == null ? null : ExceptionUtils.getFullStackTrace(exception)));
        } catch (Exception e) {
        	// logging failures must not break the request
        	e.printStackTrace();
        }
    }

    /**
     * Log the user in.
     * 
     * @param userID the user ID to log in.
     * @param suppliedPassword the password of the user to log in.
     */
    protected IDIFSession logIn(String userID, String suppliedPassword) throws AuthenticationManagerException{
        return theSessionManager.logIn(this.getContext().getSession().getSessionID(), userID, suppliedPassword);
    }

    /**
     * Check if this request have authentication input data and try to perform the authentication process.
     * 
     * @throws ControllerException
     */
	protected DispatcherAuthenticationResult performAuthentication() throws ControllerException {

		DispatcherAuthenticationResult dispatcherResult = DispatcherAuthenticationResult.NO_ACTION;
		
		if (getContext().getSession().isLogged() && "true".equals(getContext().getRequest().getParameter("logoutparam"))) {
            String logoutRedirectUrl = (String) getContext().getRequest().getParameter("logoutRedirectUrl");
            if (StringUtils.isBlank(logoutRedirectUrl)) {
                logoutRedirectUrl = (String) getContext().getSession().getAttribute("logoutRedirectUrl");
                getContext().getSession().addAttribute("logoutRedirectUrl", null);
            }
            if (StringUtils.isNotBlank(logoutRedirectUrl)) {
                 getContext().getRequest().getParameters().put("redirectToUrl", logoutRedirectUrl);
            }
            String providerId = (String)getContext().getSession().getAttribute("remote_authentication_provider_logout");
            if (providerId != null) {
                // user was authenticated by a remote provider and should be warned about it.
                String messageTitle = getMessages().get("remoteAuthenticationLogoutTitle").replace("${providerid}", providerId);
                String messageText = getMessages().get("remoteAuthenticationLogoutText").replace("${providerid}", providerId);
                getContext().addResultMessage("warn", messageTitle, messageText, true, true);
                getContext().getSession().addAttribute("remote_authentication_provider_logout", null);
            }
            theSessionManager.logOut(getContext().getSession().getSessionID());
            dispatcherResult = DispatcherAuthenticationResult.LOGOUT;							
		} else {	
			if (getStage().hasAuthentication()) {
				
				Object user = null;
				Object password = null;
				Exception exception = null;
				String message = "";
				
				try	{	
		            user     = getContext().getRequest().getParameter("_user");
		            password = getContext().getRequest().getParameter("_pass");
	            
		            if (	(getContext().getSession().isLogged()) && 
		            		(getContext().getSession().getUser().getID().equals(user))) {
		            	
		            	user = null; 
		            	password = null;
		            }
	            
		            if ((user != null) && (password != null)) {
		
		                boolean validUser = validateUserCredentials(user.toString(), password.toString());
		                if (validUser) {
		                	
		                	IDIFSession session = logIn(user.toString(), password.toString());
		                	difContext.setSession(session);
		                    
		                    if (session.isLogged()) {
		                        dispatcherResult = DispatcherAuthenticationResult.LOGIN;
		                    } else {
		                    	dispatcherResult 	= DispatcherAuthenticationResult.FAILED;
		                        message 			= getMessages().get("failedWithGoodUser");
		                    }
		                } else {
		                	dispatcherResult	= DispatcherAuthenticationResult.FAILED;
		                    if (user != null && getIdentityManager().userExists(user.toString())) {
		                        message     = getMessages().get("wrongPass");
		                    } else {
		                        message     = getMessages().get("noUser");
		                    }
		                }
		            }
				} catch (IdentityManagerException e) {
	                dispatcherResult 	= DispatcherAuthenticationResult.FAILED;
					exception 			= e;
	                message 			= "Could not access identity manager to validate the user's credentials! ";
				} catch (AuthenticationManagerException e) {
	                dispatcherResult 	= DispatcherAuthenticationResult.FAILED;
					exception 			= e;
	                message 			= "Could not access authentication manager to validate the user's credentials! ";
				} catch (RuntimeException e) {
                    dispatcherResult = DispatcherAuthenticationResult.FAILED;
                    exception = e;
                    message = null;
            	} catch (ControllerException e) {
	                dispatcherResult 	= DispatcherAuthenticationResult.FAILED;
					exception 			= e;
	                message 			= e.getMessage();
				}
				
				if (dispatcherResult == DispatcherAuthenticationResult.FAILED) {
					
					ControllerException controllerException;
					if (exception instanceof ControllerException) {
						controllerException = (ControllerException)exception; 
					} else {
						controllerException = new ControllerException(ControllerExecutionStep.DISPATCHER_AUTHENTICATION, message, exception);
						controllerException.addToExceptionContext("Context", this.getContext());
			            controllerException.addToExceptionContext("Supplied User ID", user);
			            if (password != null) {
			            	controllerException.addToExceptionContext("Supplied User Password", StringUtils.getRepeatedString("*", password.toString().length()));
			            }
					}
					
					if (message != null) {	 							
						if (getStage().hasAuthenticationErrorInjection()) {
							this.setAuthenticationException(controllerException);
						} else {
	        	            throw controllerException;
						}
					} else {
						throw controllerException;	
					}
				}
			}
		}

		return dispatcherResult;
	}

	/**
	 * Runs the authentication interceptors for the given result and warns about remote logins.
	 * @param dispatcherResult the authentication result
	 * @throws ControllerException 
	 */
	protected void postAuthentication(DispatcherAuthenticationResult dispatcherResult) throws ControllerException {

		IIoCRegistry registry = DIFIoCRegistry.getRegistry();
		String title = null;
		String message = null;
		
		try {
			if (dispatcherResult != DispatcherAuthenticationResult.NO_ACTION) {				
				for(Map.Entry<String, IDIFInterceptorAuthentication> entry : registry.getImplementationsMap(IDIFInterceptorAuthentication.class).entrySet()) {
					if (dispatcherResult == DispatcherAuthenticationResult.LOGIN) {
						entry.getValue().doAfterLogin(this.getContext());
					} else if (dispatcherResult == DispatcherAuthenticationResult.LOGOUT) {
						entry.getValue().doAfterLogout(this.getContext());
					}
				}
			}			
            String providerId = (String)getContext().getSession().getAttribute("remote_authentication_provider_login");
            if (providerId != null) {
                // user was authenticated by a remote provider and should be warned about it.
                title = getMessages().get("remoteAuthenticationLoginTitle").replace("${providerid}", providerId);
                message = getMessages().get("remoteAuthenticationLoginText").replace("${providerid}", providerId);
                getContext().addResultMessage("warn", title, message, true, true);
                getContext().getSession().addAttribute("remote_authentication_provider_login", null);
                getContext().getSession().addAttribute("remote_authentication_provider_logout", providerId);
            }
		} catch (ConfigurationException e) {
			throw new ControllerException(ControllerExecutionStep.DISPATCHER_AUTHENTICATION, e);
		}
	}

	/**
	 * Runs the before login and before logout logic of the authentication interceptors.
	 */
	protected void preAuthentication() {

    	IIoCRegistry registry = DIFIoCRegistry.getRegistry();
        
		for(Map.Entry<String, IDIFInterceptorAuthentication> entry : registry.getImplementationsMap(IDIFInterceptorAuthentication.class).entrySet()) {
			entry.getValue().doBeforeLogin(this.getContext());
			entry.getValue().doBeforeLogout(this.getContext());
		}
	}
	
    /**
     * Runs the dispatching steps.
     * @return the processed stage.
     * @param isRedirection if the stage was processed by a redirection.
     * @throws BusinessFlowException 
     * @throws ControllerException 
     * @throws ConfigurationException 
     */
    @Trace (metricName="DIF:Dispatcher", dispatcher=true)
    private final IStageInstance runDispatchingSteps(Boolean isRedirection) throws BusinessFlowException, ControllerException, ConfigurationException {

        IStageInstance stageInstance = null;

        handleHotClassReload();
    	
        try {
        	// Get stage object and do all the validations and operations 
        	// prior to processing (as control flags)
	    	setStage(DEMRegistryImpl.getRegistry().getStage(this.getContext().getStage()));
	    	
	    	validate(isRedirection);
	    	
	    	authenticate();
	    	
            if (DIFStartupConfiguration.getTestingMode() || DIFStartupConfiguration.getDeveloperMode()) {
                IDIFUser user = this.getContext().getSession().getUser();
                if (user != null) {
                    NewRelic.addCustomParameter("User", user.getID() + " [" + user.getName() + "]"); 
                }
            }
	    	
	    	if (getStage().hasAuthorization()) {
	    		authorize();
	    	}
	    	
	        // Process the execute the code that does the actual stage work
	        executeInterceptorsBeforeExecution(getContext());
	    	
            if (!getContext().hasRedirection()) {            
		    	stageInstance = execute();
		    	executeInterceptorsAfterExecution(stageInstance);
            }
        
		    conclude();
		    
		    // the cleanup must remain the last step of the processing
		    performCleanup(getContext(), true);
	    
		} catch (BusinessFlowException e) {
        	if (!handleException(e)) { 
        		throw e; 
        	}
		} catch (ControllerException e) {
        	if (!handleException(e)) { 
        		throw e; 
        	}
        } catch (Exception e) {
        	if (!handleException(e)) { 
        		throw new ControllerException(ControllerExecutionStep.DISPATCHER_EXECUTE, e);
        	}
        } finally {
            if (getContext().getSession().isMarkedForRemoval()) {
                getContext().setSession(theSessionManager.createSession(getContext().getSession().getSessionID()));
                theSessionManager.logOut(getContext().getSession().getSessionID());
                postAuthentication(DispatcherAuthenticationResult.LOGOUT);
            }
        }
        return stageInstance;
    }

    /**
     * Validate all the request pre-requistes (stage existence, session
     * timeout, supported browser and license) and raises the matching errors.
     * Errors may occur and the process can stop here.
     * @param isRedirection sets if the validation is being made due to a stage redirection.
     * @throws ControllerException 
     */
    @Trace (metricName="DIF:Dispatcher:Validate", dispatcher=true)
    protected final void validate(Boolean isRedirection) throws ControllerException {

    	try {
    		if (getStage() == null) {
            	this.getContext().setResponseStatus(DIFResponseStatus.NOT_FOUND);
    			ControllerException exception = new ControllerException(ControllerExecutionStep.DISPATCHER_VALIDATE_REQUEST, INVALID_STAGE_ERROR_MESSAGE + "(" + getContext().getStage() + ")");
	            exception.addToExceptionContext("Stage", this.getContext().getStage());
	            throw exception;
	        }
	        
	        if (!isRedirection) {
	            if (this.getContext().getSession().hasTimedOut() && this.getContext().getSession().isLogged() && !"true".equals(getContext().getRequest().getParameter("logoutparam")) && !getContext().getRequest().isTemplateMode()) {
	            	SessionTimeoutException exception = new SessionTimeoutException(ControllerExecutionStep.DISPATCHER_VALIDATE_REQUEST);
		            exception.addToExceptionContext("Stage", this.getContext().getStage());
		            ((IPrivateDIFSession) getContext().getSession()).setMarkedForRemoval(true);
		            throw exception;
	            }
	        }
	
	        Object invalidBrowserFlagAccepted = getContext().getSession().getAttribute("INVALID_BROWSER_ACCEPTED");
	        Object clientValidations = getContext().getRequest().getAttribute("clientValidationsAttributeId");
	        Boolean allowClientValidations = true;
	        if (clientValidations != null) {
	        	allowClientValidations = (Boolean)clientValidations;
	        }
	        
	        if ((!getContext().getRequest().isComponentMode()) && (!getContext().getRequest().isTemplateMode()) && (!getContext().getRequest().isAjaxMode())) {
	            if ((invalidBrowserFlagAccepted == null) &&
	                (!getContext().getRequest().getClient().getSupportedBrowser()) && 
	                (!BROWSER_VALIDATOR_STAGE_ID.equals(getContext().getStage())) &&
	                allowClientValidations) {
	            		getContext().redirectTo(BROWSER_VALIDATOR_STAGE_ID);
	            }
	        }
	        if (!checkLicense()) {
	        	LicenseViolationException exception = new LicenseViolationException(ControllerExecutionStep.DISPATCHER_VALIDATE_REQUEST);
	            exception.addToExceptionContext("Stage", this.getContext().getStage());
	            throw exception;	                
	        }
        } catch (RuntimeException e) {
            ControllerException controllerException = new ControllerException(ControllerExecutionStep.DISPATCHER_VALIDATE_REQUEST, e);
        	controllerException.addToExceptionContext("Context", this.getContext());
            controllerException.addToExceptionContext("Stage", this.getContext());
            throw controllerException;
		}
    }

    /**
     * Validates user credentials
     * 
     * @param userId UserID of the user.
     * @param password password of the user.
     * @return true if credentials are valid
     * @throws IdentityManagerException if there is an error on the identity manager
     */
    protected boolean validateUserCredentials(String userId, String password) throws IdentityManagerException, ControllerException {
    	boolean result = getIdentityManager().isIdentityValid(userId, password);
    	if (result) {
			for(Map.Entry<String, IDIFInterceptorAuthentication> entry : DIFIoCRegistry.getRegistry().getImplementationsMap(IDIFInterceptorAuthentication.class).entrySet()) {
				result = entry.getValue().validateUser(getContext(), userId, password);
				if (!result) {
	    			break;
	    		}
			}
    	}
    	return result;
    }

}
