package pt.bratevex.dif.controller.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.dem.objects.EventType;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.issues.UsageIssue;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.SystemUtils;

public class DIFContext implements IDIFContext {

	public Map<String, Object>						redirectionParameters;
	protected ViewObject							theView;
	private IDIFRequest								difRequest;
	private DIFResponseStatus						difResponseStatus;
	private boolean									hasRedirection;
	private Map<String, String>						httpHeaders;
	private List<RedirectInfo>						redirectHistory;
	private ArrayList<ResultMessage>				resultMessages;
	private String									stage;
	private IStageInstance							stageInstance;
	private Map<String, Object>						stageResults;
	private String									stageToRedirect;
	private Map<String, Object>						temporaryAttributes;

	public DIFContext() {

		redirectionParameters = new HashMap<String, Object>();
		theView = new ViewObject();
		difRequest = null;
		difResponseStatus = null;
		hasRedirection = false;
		httpHeaders = new HashMap<String, String>();
		redirectHistory = new ArrayList<RedirectInfo>();
		resultMessages = new ArrayList<ResultMessage>();
		stage = "";
		stageResults = new HashMap<String, Object>();
		stageToRedirect = "";
		temporaryAttributes = new HashMap<String, Object>();
	}

	@Override
	public void addHTTPHeader(String name, String value) {

		httpHeaders.put(name, value);
	}

	@Override
	public void addResultMessage(String type, String title, String description) {

		// Passes a null mode. The boolean overloads also pass a null mode, while the mode overload
		// turns popup off.
		addResultMessage(type, title, description, null);
	}

	@Override
	public void addResultMessage(String type, String title, String description, boolean popupMode) {

		resultMessages.add(new ResultMessage(type, title, description, popupMode, null));
	}

	@Override
	public void addResultMessage(String type, String title, String description, boolean popupMode, boolean requireConfirm) {

		resultMessages.add(new ResultMessage(type, title, description, popupMode, requireConfirm, null));
	}

	@Override
	public void addResultMessage(String type, String title, String description, String mode) {

		resultMessages.add(new ResultMessage(type, title, description, false, mode));
	}

	@Override
	public void addStageResult(String resultName, Object resultValue) {

		stageResults.put(resultName, resultValue);
	}

	@Override
	public String getAjaxEvent() {

		String ajaxEvent = null;

		// Yields "stage:event", for example stage "home" and event "save" give "home:save". It is
		// null when no event parameter is sent.
		if (StringUtils.isNotBlank(getEventID())) {
			ajaxEvent = getStage() + ":" + getEventID();
		}

		return ajaxEvent;
	}

	@Override
	public String getEventID() {

		// A request must be set before this is called.
		return StringUtils.toStringOrNull(getRequest().getParameter("_event"));
	}

	@Override
	public Map<String, String> getHTTPHeaders() {

		return httpHeaders;
	}

	@Override
	public String getLanguage() {

		// With no request or no session, the configured default language is used.
		IDIFSession session = getSession();

		if (session == null) {
			return DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage();
		} else {
			return session.getLanguage();
		}
	}

	@Override
	public int getRedirectCount() {

		return redirectHistory.size();
	}

	@Override
	public List<RedirectInfo> getRedirectList() {

		return redirectHistory;
	}

	/**
	 * In case the Controller has been previously called to redirect execution to this stage, the
	 * redirection parameters can be retrieved through this method.
	 * 
	 * @return the redirection parameters
	 */
	@Override
	public Map<String, Object> getRedirectionParameters() {

		return this.redirectionParameters;
	}

	@Override
	public IDIFRequest getRequest() {

		return difRequest;
	}

	@Override
	public void setRequest(IDIFRequest difRequest) {

		this.difRequest = difRequest;
	}

	@Override
	public DIFResponseStatus getResponseStatus() {

		return difResponseStatus;
	}

	@Override
	public void setResponseStatus(DIFResponseStatus status) {

		difResponseStatus = status;
	}

	@Override
	public String getResponseTitle() {

		// The title is kept as the "overridePageTitle" stage result. Replacing the stage results
		// map therefore also replaces any title already set.
		return StringUtils.toStringOrNull((getStageResults().get("overridePageTitle")));
	}

	@Override
	public void setResponseTitle(String title) {

		getStageResults().put("overridePageTitle", title);
	}

	@Override
	public ArrayList<ResultMessage> getResultMessages() {

		return resultMessages;
	}

	@Override
	public String getUserID() {
		IDIFSession session = getSession();

		return (session != null && session.isLogged() ? session.getUser().getID() : null);
	}

	@Override
	public IDIFSession getSession() {

		if (difRequest != null) {
			return difRequest.getSession();
		} else {
			return null;
		}
	}

	@Override
	public void setSession(IDIFSession session) {

		// Needs a request to be set, since the session is held by the request.
		difRequest.setSession(session);
	}

	/**
	 * This method retrieves a SessionPersistentStageStorageArea from the request, searching for the
	 * special parameter (<code>SessionPersistentStageStorageAreaUniqueID</code>) and using it to
	 * lookup the SessionPersistentStageStorageArea in the session. If the storage area is not found
	 * in the session or no parameter is found, a new storage area is created and stored in the
	 * session. Additionally, the parameter is also added to the request (overriding previous
	 * values).
	 * 
	 * @return the storage area
	 */
	@Override
	public SessionPersistentStageStorageArea getSessionPersistentStageStorageArea() {

		SessionPersistentStageStorageArea storageArea = null;
		// The area's ID travels as a request parameter. The area itself lives as a session
		// attribute under that ID, so a session must exist.
		String storageAreaID = getSessionPersistentStageStorageAreaIDFromRequest();

		if (storageAreaID != null) {
			storageArea = (SessionPersistentStageStorageArea) getSession().getAttribute(storageAreaID);
		}
		if (storageArea != null) {
			DIFLogger.getLogger().debug("Retrieved existing SessionPersistentStageStorageArea from session: " + storageAreaID);

			// Push storage area to the top of the "storage area by session" queue
			touchSessionPersistentStageStorageArea(storageArea);
		} else {
			// Create and push new storage area to the top of the "storage area by session" queue
			storageAreaID = "SessionPersistentStageStorageAreaUniqueID" + Math.random();
			// A fresh area is registered in three places. The control queue records it as newest,
			// the session holds it, and the request parameter lets later calls in this request
			// find the same area instead of creating another.
			storageArea = new SessionPersistentStageStorageArea(storageAreaID);
			SessionPersistentStageStorageArea.getControlQueue(getSession()).add(storageAreaID);
			getSession().addAttribute(storageAreaID, storageArea);
			getRequest().addParameter("SessionPersistentStageStorageAreaUniqueID", storageAreaID);

			DIFLogger.getLogger().debug(
					"New SessionPersistentStageStorageArea created and saved in session: " + storageAreaID);
			DIFLogger.getLogger().trace(
					"  => For difRequest : " + getRequest().getClass().getName() + "@"
							+ Integer.toHexString(getRequest().hashCode()));
			DIFLogger.getLogger().trace("  => For difRequest:stage : " + getRequest().getStage());
			DIFLogger.getLogger().trace(
					"  => For session : " + getSession().getClass().getName() + "@"
							+ Integer.toHexString(getSession().hashCode()));
		}

		return storageArea;
	}

	/**
	 * Looks in the request for the special parameter containing the name of storage area attribute
	 * in the session, used to store this area's data.
	 * 
	 * @return the storage area ID, or null if not present
	 */
	@Override
	public String getSessionPersistentStageStorageAreaIDFromRequest() {

		return StringUtils.toStringOrNull(getRequest().getParameter("SessionPersistentStageStorageAreaUniqueID"));
	}

	@Override
	public String getStage() {

		return stage;
	}

	@Override
	public void setStage(String stage) {

		this.stage = stage;
	}

	@Override
	public IStageInstance getStageInstance() {

		return stageInstance;
	}

	@Override
	public void setStageInstance(IStageInstance stageInstance) {

		this.stageInstance = stageInstance;
	}

	/**
	 * This map contains the values passed from the IController implemented Stage to the IViewDriver
	 * object. Use this map to pass temporary values (result values, state information, error
	 * information, etc.) to the view driver.<br>
	 * The key is a String denoting the value and the value is an Object, allowing the Controller implementer to
	 * pass any object he wants.
	 * <br>
	 * Some well known keys that affect the view driver behaviour:<br>
	 * <br>
	 * <ul>
	 * <li>overridePageTitle - (preferably set in {@link IDIFContext#setResponseTitle(String)} ) If the value is
	 * defined, it will replace the page title in default view drivers.</li>
	 * </ul>
	 * 
	 * @return the stage results
	 */
	@Override
	final public Map<String, Object> getStageResults() {

		return stageResults;
	}

	/**
	 * @param results
	 *            the stageResults to set
	 */
	@Override
	final public void setStageResults(Map<String, Object> results) {

		stageResults = results;
	}

	@Override
	public Map<String, Object> getTemporaryAttributes() {

		return temporaryAttributes;
	}

	@Override
	public void setTemporaryAttributes(Map<String, Object> temporaryAttributes) {

		this.temporaryAttributes = temporaryAttributes;
	}

	@Override
	public ViewObject getView() {

		return theView;
	}

	@Override
	public void setView(ViewObject newView) {

		theView = newView;
	}

	@Override
	public void handleRedirection() {

		this.stage = stageToRedirect;
		// After handling, the pending target is null rather than "", so the formatter omits it.
		this.stageToRedirect = null;
		this.hasRedirection = false;
	}

	@Override
	public boolean hasRedirection() {

		return hasRedirection;
	}

	@Override
	public boolean hasSessionPersistentStageStorageArea() {

		// A blank ID counts as absent here. The getter above only treats null as absent.
		String storageAreaID = getSessionPersistentStageStorageAreaIDFromRequest();
		SessionPersistentStageStorageArea storageArea = null;

		if (StringUtils.isNotBlank(storageAreaID)) {
			storageArea = (SessionPersistentStageStorageArea) getSession().getAttribute(storageAreaID);
		}
		if (storageArea != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void redirectTo(String newStage) {

		redirectTo(newStage, "");
	}

	@Override
	public void redirectTo(String newStage, boolean allowRedirectToSameStage) {

		redirectTo(newStage, "", allowRedirectToSameStage);
	}

	@Override
	public void redirectTo(String newStage, Map<String, Object> redirectionParameters) {

		redirectTo(newStage, redirectionParameters, false);
	}

	@Override
	public void redirectTo(String newStage, Map<String, Object> redirectionParameters,
			boolean allowRedirectToSameStage) {

		// Unless explicitly allowed, a redirect to the current stage is dropped with a warning.
		// Nothing is recorded in that case.
		if (!allowRedirectToSameStage && getStage().equals(newStage)) {
			DIFLogger.getLogger().warn(
					"Prevented a redirection to the same stage: \"" + newStage + "\" (cyclic redirection danger!).");
		} else {
			this.stageToRedirect = newStage;
			this.hasRedirection = true;
			// Null or empty parameters keep any previously set redirection parameters and leave
			// the request untouched. Non-empty ones replace both.
			if ((redirectionParameters != null) && !redirectionParameters.isEmpty()) {
				this.redirectionParameters = redirectionParameters;
				this.difRequest.setParameters(redirectionParameters);
			}

			// Every accepted redirect is recorded, including parameterless ones, and
			// getRedirectCount() is the size of this history.
			this.redirectHistory.add(new RedirectInfo(this.stageToRedirect, redirectionParameters));
		}
	}

	@Override
	public void redirectTo(String newStage, String redirectionParameters) {

		redirectTo(newStage, redirectionParameters, false);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void redirectTo(String newStage, String redirectionParameters, boolean allowRedirectToSameStage) {

		Map<String, Object> parameterMap = new HashMap<String, Object>();

		// A null or empty string results in an empty map, so no parameters are replaced.
		if ((redirectionParameters != null) && !"".equals(redirectionParameters)) {
			parameterMap = CollectionUtils.keyValueStringToMapObject(redirectionParameters);

		}

		redirectTo(newStage, parameterMap, allowRedirectToSameStage);
	}

	/**
	 * Reports an {@link UsageIssue} registering the current request. The stack trace will be the
	 * current thread's stack trace.
	 * 
	 * @see #reportIssue(String, IssueType, String, Exception, boolean)
	 */
	@Override
	public UsageIssue reportIssue(String uID, IssueType type, String issueDescription) {

		return reportIssue(uID, type, issueDescription, null);
	}

	/**
	 * Reports an {@link UsageIssue} registering the current request. The stack trace will be the
	 * exception's stack trace.
	 * 
	 * @see #reportIssue(String, IssueType, String, Exception, boolean)
	 */
	@Override
	public UsageIssue reportIssue(String uID, IssueType type, String issueDescription, Exception exception) {

		return reportIssue(uID, type, issueDescription, exception, true);
	}

	/**
	 * Reports an {@link UsageIssue} registering the current request. If no exception is supplied, the stackTrace is the
	 * current thread's stack trace (omitting the reportIssue calls from the trace).
	 */
	@Override
	public UsageIssue reportIssue(String uID, IssueType type, String issueDescription, Exception exception,
			boolean showStackTrace) {

		// The stage is looked up by the current stage ID and may be null, so every use of it below
		// is guarded.
		IStage stage = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class).getStage(getStage());
		UsageIssue issue = null;
		Object formName = getRequest().getParameter("_formsubmitname");
		Object eventID = getRequest().getParameter("_event");
		EventType eventType = null;
		String originalDescription = issueDescription;
		String requestSum = "";
		String traceContent = null;

		// First match wins. Form handlers are matched against the submitted form name, then AJAX
		// and document handlers against the event ID. Each event type must have a handler
		// collection on the stage, because contains() is called on get() without a null check.
		if (stage != null) {
			if (stage.getEventHandlers().get(EventType.FORM_SUBMIT).contains(formName)) {
				eventType = EventType.FORM_SUBMIT;
			} else if (stage.getEventHandlers().get(EventType.FORM_SUBMIT_SAVE_ACTION).contains(formName)) {
				eventType = EventType.FORM_SUBMIT_SAVE_ACTION;
			} else if (stage.getEventHandlers().get(EventType.FORM_SUBMIT_AJAX_REQUEST).contains(formName)) {
				eventType = EventType.FORM_SUBMIT_AJAX_REQUEST;
			} else if (stage.getEventHandlers().get(EventType.AJAX_REQUEST).contains(eventID)) {
				eventType = EventType.AJAX_REQUEST;
			}
			else if (stage.getEventHandlers().get(EventType.DOCUMENT_TYPE).contains(eventID)) {
				eventType = EventType.DOCUMENT_TYPE;
			}
		}
		// These are appended straight onto the caller's text with no separator. The values come
		// from request parameters, so they are HTML-escaped before going into the HTML
		// description.
		if (eventID != null) {
			issueDescription += "<b>Event:</b> " + escapeHTML(eventID)
					+ ((eventType != null) ? " [" + eventType + "]" : "");
		}
		if (formName != null) {
			issueDescription += "<b>Form:</b> " + escapeHTML(formName);
		}

		issue = new UsageIssue();
		// A null uID gets a generated one. A given uID is prefixed with the current stage, so the
		// same uID reported from two stages yields different issue IDs.
		issue.setUID((uID == null) ? UsageIssuesManagerImpl.getInstance().generateUID() : getStage() + uID);

		if (showStackTrace) {
			Map<String, String> issueDetails = new HashMap<String, String>();

			// With no exception, the trace is taken from the current thread, minus the leading
			// frames.
			if (exception == null) {
				/*
				 * we're generating an issue report (not an exception stack trace)
				 */

				StackTraceElement[] traceList = Thread.currentThread().getStackTrace();
				StackTraceElement[] parsedTraceList = new StackTraceElement[traceList.length - 1];
				// Index 0 is skipped, then every frame whose method name contains "reportIssue".
				// For example, entering through the three-argument overload leaves four
				// reportIssue frames (indices 1 to 4), so copying starts at index 5.
				int totalToRemove = 1;

				// Skip the reportIssue frames
				while (traceList[totalToRemove].getMethodName().contains("reportIssue"))
					totalToRemove++;

				System.arraycopy(traceList, totalToRemove, parsedTraceList, 0, parsedTraceList.length - totalToRemove);

				traceContent = SystemUtils.getStackTraceListHTML(parsedTraceList).toString();
			} else {
				traceContent = SystemUtils.getStackTraceHTML(exception);
			}

			// requestSum is only filled when details are shown. When showStackTrace is false, the
			// small and plain descriptions carry just the original text.
			if (stage != null) {
				requestSum += "<b>Stage:</b> " + stage.getOriginalClassName() + "<br/>";
			}
			if (eventID != null) {
				requestSum += "<b>Event:</b> " + escapeHTML(eventID) + ((eventType != null) ? " [" + eventType + "]" : "")
						+ "<br/>";
			}
			if (formName != null) {
				requestSum += "<b>Form:</b> " + escapeHTML(formName) + "<br/>";
			}

			issueDetails.put("issueDescription", requestSum + "<br/>" + issueDescription);
			issueDetails.put("traceContent", traceContent != null ? traceContent : "No stack trace available!");
			// The full context dump is embedded, with newlines turned into HTML breaks.
			issueDetails.put("content", "<code>" + escapeHTML(toString()).replaceAll("\\n", "<br />") + "</code>");

			issue.setShowDetailsContent(issueDetails);
		}

		issue.setIssueScope(IssueScope.RUNTIME);
		issue.setIssueType(type);
		issue.setIssueDescription(issueDescription);
		issue.setIssueSmallDescription(originalDescription + "\n" + requestSum);
		// The plain description uses the unescaped original text, plus whatever trace text was
		// built above.
		issue.setIssuePlainDescription(originalDescription + "\n" + requestSum + "\n"
				+ (StringUtils.isNotBlank(traceContent) ? traceContent : ""));
		if (stage != null) {
			issue.setLocation(stage.getOriginalClassName());
		}
		issue.setException(exception);
		issue.setContext(this);

		return reportIssue(issue);
	}

	@Override
	public UsageIssue reportIssue(UsageIssue issue) {

		UsageIssuesManagerImpl.getInstance().addIssue(issue);

		return issue;
	}

	@Override
	public void setPreventPreviousSubmitOnRedirection() {

		// The flag is a session attribute holding the string "true", so it outlives this request.
		this.getSession().addAttribute("_preventPreviousSubmitAfterRedirection", "true");
	}

	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {

		ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);

		formatter.addItem("Request", difRequest);
		formatter.addItem("Has Redirection", hasRedirection);
		formatter.addItem("View", theView);
		formatter.addItem("Stage", stage);
		formatter.addItem("Stage Results", stageResults);
		formatter.addItemIfNotNull("Stage to redirect", stageToRedirect);

		return formatter;
	}

	@Override
	public String toString() {

		// Text format with no list of already-dumped objects. reportIssue embeds this output in
		// the issue details.
		return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}

	/**
	 * Escapes the five HTML-significant characters. A null value becomes the text "null".
	 */
	private static String escapeHTML(Object value) {

		String text = String.valueOf(value);
		StringBuilder result = new StringBuilder(text.length());

		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);

			switch (c) {
				case '&':
					result.append("&amp;");
					break;
				case '<':
					result.append("&lt;");
					break;
				case '>':
					result.append("&gt;");
					break;
				case '"':
					result.append("&quot;");
					break;
				case '\'':
					result.append("&#39;");
					break;
				default:
					result.append(c);
			}
		}

		return result.toString();
	}

	/**
	 * Moves the area to the end of the session's control queue, which is where new areas are
	 * added. It does nothing when the area is already last or the queue is empty. The lock is this
	 * context only, not the session.
	 */
	private synchronized void touchSessionPersistentStageStorageArea(SessionPersistentStageStorageArea storageArea) {

		SessionPersistentStageStorageAreaQueue queue = SessionPersistentStageStorageArea.getControlQueue(getSession());

		if (!queue.isEmpty()) {
			String lastID = queue.get(queue.size() - 1);

			if (!storageArea.getSessionUniqueID().equals(lastID)) {
				queue.remove(storageArea.getSessionUniqueID());
				queue.add(storageArea.getSessionUniqueID());
				// The attribute is stored again after reordering, so the session holds the same
				// area under its ID.
				getSession().setAttribute(storageArea.getSessionUniqueID(), storageArea);
				DIFLogger.getLogger().debug(
						"  => Moved SessionPersistentStageStorageArea to top of queue: "
								+ storageArea.getSessionUniqueID());

			}
		}
	}
}
