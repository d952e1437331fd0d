/*
 * Holds the identifying data of one request for performance logging. The request-based constructor
 * derives it from the request's parameters, session and client attribute, and from the stage found
 * through the DEM manager; the other constructor and the setters take values as given. The request
 * dump is filled only when the performance logger configuration has request auditing on, and
 * otherwise stays null.
 */
package pt.bratevex.dif.utils.logging.performance;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.objects.EventType;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.common.StringUtils;

/**
 * Helper bean to log request data. Does not contain anything else besides POJO(like)
 * constructors, getters and setters.
 * 
 */
public class LogRequestData {

    private String applicationID;
    private String clientRemoteAddress;
    private String eventID;
    private String requestDump;

    /**
     * Set by the request constructor to 'S' (form submit), 'D' (document), 'A' (AJAX) or 'P'
     * (page); the field constructor accepts any value.
     */
    private Character requestType;

    private String serviceID;
    private String stageID;
    private String userID;

    public LogRequestData(IDIFRequest request) {
        IDEMManager demManager;
        IStage stage;

        stageID = request.getStage();
        eventID = StringUtils.toStringOrNull(request.getParameter("_event"));
        // Requests from sessions that are not logged in get a null user ID.
        userID = request.getSession().isLogged() ? request.getSession().getUser().getID() : null;
        clientRemoteAddress = StringUtils.toStringOrNull(request.getClient().getAttribute("ClientRemoteAddress"));
        if (PerformanceLoggerConfiguration.getInstance().getAuditRequests()) {
            requestDump = request.toString();
        }
        // The stage is looked up by ID through the IDEMManager implementation in the IoC registry;
        // a null stage leaves applicationID and serviceID null and isDocument false.
        demManager = (IDEMManager) DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
        stage = demManager.getStage(stageID);

        // The type checks are ranked form submit, then document, then AJAX, then page: an AJAX
        // request carrying _formsubmitstage is typed 'S', and a non-AJAX request with a docID on a
        // known stage is typed 'D'.
        boolean isSubmitForm = request.getParameter("_formsubmitstage") != null;
        boolean isDocument = false;
        boolean isAJAXRequest = request.isAjaxMode();

        if (stage != null) {
            applicationID = stage.getService().getApplication().getID();
            serviceID = stage.getService().getID();
            // A request counts as a document if it has a docID parameter or its event ID is listed
            // among the stage's DOCUMENT_TYPE event handlers; the handler lookup runs only when an
            // event ID is present.
            isDocument = (request.getParameter("docID") != null)
                || ((eventID != null) && stage.getEventHandlers().get(EventType.DOCUMENT_TYPE)
                    .contains(eventID));
        }

        // S = form submit, D = document, A = AJAX, P = page
        requestType = isSubmitForm ? 'S' : isDocument ? 'D' : isAJAXRequest ? 'A' : 'P';
    }

    /**
     * Stores each argument as given, with no stage lookup and no auditing check, so a request dump
     * passed here is kept even when auditing is off.
     */
    public LogRequestData(String applicationID, String serviceID, String stageID, String eventID,
                          String clientRemoteAddress, String requestDump, Character requestType,
                          String userID) {
        this.applicationID = applicationID;
        this.clientRemoteAddress = clientRemoteAddress;
        this.eventID = eventID;
        this.requestDump = requestDump;

        this.requestType = requestType;

        this.serviceID = serviceID;
        this.stageID = stageID;
        this.userID = userID;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public String getClientRemoteAddress() {
        return clientRemoteAddress;
    }

    public void setClientRemoteAddress(String clientRemoteAddress) {
        this.clientRemoteAddress = clientRemoteAddress;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getRequestDump() {
        return requestDump;
    }

    public void setRequestDump(String requestDump) {
        this.requestDump = requestDump;
    }

    public Character getRequestType() {
        return requestType;
    }

    public void setRequestType(Character requestType) {
        this.requestType = requestType;
    }

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public String getStageID() {
        return stageID;
    }

    public void setStageID(String stageID) {
        this.stageID = stageID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

}
