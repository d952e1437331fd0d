package pt.bratevex.dif.controller;

import com.newrelic.api.agent.Trace;

import pt.bratevex.dif.controller.interfaces.IChAL;
import pt.bratevex.dif.controller.interfaces.IDIFDispatcher;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFResponse;
import pt.bratevex.dif.controller.interfaces.IDispatcherErrorHandler;
import pt.bratevex.dif.controller.interfaces.IPrivateDIFSession;
import pt.bratevex.dif.controller.objects.ClientDescriptor;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.dem.annotations.controller.Channel;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.exception.controller.BusinessFlowException;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * This class encompass the Channel Application Language ({@link IChAL}) process
 * to process original requests.
 * This class is abstract since it needs access to implementation to be
 * defined in each IChAL implementation. For each IChAL that will be implemented
 * an this abstract class will be extended and some abstract methods should
 * be Overriden.
 * 
 * @param <RequestType> The type of the request
 * @param <ResponseType> The type of the final response
 */
public abstract class AbstractChAL<RequestType, ResponseType> implements IChAL<RequestType, ResponseType> {
	/**
	 * The message manager
	 */
    protected IMessageManager	messageManager;

	/**
	 * <p>Constructor for AbstractChAL.</p>
	 */
    public AbstractChAL() {
        super();
        this.channelID = null;

        // Resolved once at construction, so the IoC registry must be ready before any subclass is
        // instantiated.
        this.messageManager = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);
    }

	private String	channelID;

	/**
	 * <p>getChannelID.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getChannelID() {
		if (this.channelID == null) {
			// Read from the @Channel annotation of the runtime subclass and cached. Every concrete
			// subclass must carry @Channel, otherwise getAnnotation returns null and this line
			// throws NullPointerException.
			this.channelID = ((Channel) this.getClass().getAnnotation(Channel.class)).value();
		}
		return this.channelID;
	}

	/**
	 * Obtain client descriptor
	 * 
	 * @param originalRequest
	 *            The request to extract the client descriptor
	 * @return The descriptor for the client
	 * @throws ControllerException
	 *             When an error occurs during client descriptor processing and
	 *             creation
	 */
	protected abstract ClientDescriptor getClientDescriptor(RequestType originalRequest) throws ControllerException;

	/**
	 * Obtains the dispatcher registered for this channel.
	 *
	 * @return a {@link pt.bratevex.dif.controller.interfaces.IDIFDispatcher} object.
	 */
	protected IDIFDispatcher getDispatcher() {
		// Looked up on every call by channel ID rather than cached, so each channel gets its own
		// registered dispatcher.
		return DIFIoCRegistry.getRegistry().getImplementation(IDIFDispatcher.class, this.getChannelID());
	}

	/**
	 * Obtains the error handler registered for this channel.
	 *
	 * @return a {@link pt.bratevex.dif.controller.interfaces.IDispatcherErrorHandler} object.
	 */
	protected IDispatcherErrorHandler getErrorHandler() {
		return DIFIoCRegistry.getRegistry().getImplementation(IDispatcherErrorHandler.class, this.getChannelID());
	}

	/**
	 * This is the method where the request reaches the end of the IChal processing.
	 * @see pt.bratevex.dif.controller.interfaces.IChAL#serve(Object, Object, pt.bratevex.dif.controller.objects.RESTAction)
	 */
    // Newrelic annotations
    @Override
    @Trace(metricName="DIF:ChAL:Serve", dispatcher = true)
    public IDIFResponse serve(RequestType originalRequest, ResponseType finalResponse,
            RESTAction restAction) throws ConfigurationException {
        IDIFResponse generatedResponse = null;
        // Stays null if translateRequest throws, so the error handler may receive a null request.
        IDIFRequest difRequest = null;
        try {
            difRequest = this.translateRequest(originalRequest);
		    difRequest.setRestAction(restAction);
			//Update requests count
			difRequest.getSession().incrementRequests();
			// A client descriptor is built only when translation did not already supply one.
			if (difRequest.getClient() == null) {
				difRequest.setClient(this.getClientDescriptor(originalRequest));
			}
			
			// The session keeps the first descriptor it receives; later requests never replace it.
			// The cast requires the session to implement IPrivateDIFSession.
			if (difRequest.getSession().getClientDescriptor() == null) {
				IPrivateDIFSession pivateSession = (IPrivateDIFSession)difRequest.getSession();
				pivateSession.setClientDescriptor(difRequest.getClient());
			}
            //VALIDATE REQUEST
            if (validateRequest(originalRequest)) {
                //GET RESPONSE
               	generatedResponse = this.getDispatcher().dispatch(difRequest);
               	// A null dispatch result becomes the handler's default error response, so publish
               	// gets a handler-built response.
               	if (generatedResponse == null) {
               	    generatedResponse = this.getErrorHandler().getDefaultErrorResponse(difRequest, null);
               	}
            } else {
             	//REQUEST NOT VALID
                generatedResponse = this.getErrorHandler().getDefaultErrorResponse(difRequest, null);
            }
        } catch (BusinessFlowException exception) {
        	// Each catch routes to the matching processException overload. Anything outside these
        	// three types, such as ConfigurationException, leaves serve before publish runs.
        	generatedResponse = this.getErrorHandler().processException(difRequest, exception);
        } catch (RuntimeException exception) {
        	generatedResponse = this.getErrorHandler().processException(difRequest, exception);
        } catch (ControllerException exception) {
        	generatedResponse = this.getErrorHandler().processException(difRequest, exception);
        }
        
        // Publishing runs on both the success and error paths.
        this.publish(generatedResponse, originalRequest, finalResponse);
        return generatedResponse;
    }

	/**
	 * Method that check if the request is valid for the dispatch process
	 * 
	 * @param originalRequest
	 *            The original invocation request
	 * @return True if the request is valid and must be processed
	 * @throws ControllerException
	 */
	protected abstract boolean validateRequest(RequestType originalRequest) throws ControllerException;
	
}
