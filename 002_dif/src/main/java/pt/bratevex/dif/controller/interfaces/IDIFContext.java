/*
 * Declares the per-request state that stage code works with: the request, session, stage ID and
 * instance, view, response status and title, result messages, stage results, HTTP headers and
 * temporary attributes. Getter and setter pairs let one object be filled in step by step and read
 * back later in the same request. Redirects are requested through the redirectTo overloads, and
 * hasRedirection, handleRedirection, getRedirectCount and getRedirectList expose them afterwards.
 * The reportIssue overloads record problems and return the resulting UsageIssue. The interface
 * also extends IObjectFormatter.
 */
package pt.bratevex.dif.controller.interfaces;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.objects.DIFResponseStatus;
import pt.bratevex.dif.controller.objects.RedirectInfo;
import pt.bratevex.dif.controller.objects.ResultMessage;
import pt.bratevex.dif.controller.objects.SessionPersistentStageStorageArea;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.issues.UsageIssue;
import pt.bratevex.dif.utils.IObjectFormatter;

public interface IDIFContext extends IObjectFormatter {

    public static final String OVERRIDE_PAGE_TITLE = "overridePageTitle";

    public abstract void addHTTPHeader(String header, String value);

    public abstract void addResultMessage(String virtualWindowID, String target, String msg);

    /**
     * The three overloads with a window ID and a target differ only in the trailing noMessagesID
     * and doEscapeHTML flags.
     */
    public abstract void addResultMessage(String virtualWindowID, String target, String msg, boolean noMessagesID);

    public abstract void addResultMessage(String virtualWindowID, String target, String msg, boolean noMessagesID, boolean doEscapeHTML);

    /**
     * This has the same number of parameters as the overload with one boolean. Passing four
     * Strings selects this one, which takes a type, a severity and a messages ID instead of a
     * window and a target.
     */
    public abstract void addResultMessage(String type, String severity, String messagesID, String msg);

    public abstract void addStageResult(String name, Object serializable);

    public abstract String getAjaxEvent();

    public abstract String getEventID();

    public abstract Map<String, String> getHTTPHeaders();

    public abstract String getLanguage();

    /**
     * @return the ID of the session's logged user, or null when none is logged
     */
    public abstract String getUserID();

    /**
     * getRedirectCount and getRedirectList report redirects that are already recorded, as
     * RedirectInfo entries.
     */
    public abstract int getRedirectCount();

    public abstract List<RedirectInfo> getRedirectList();

    public Map<String, Object> getRedirectionParameters();

    public abstract IDIFRequest getRequest();

    public abstract void setRequest(IDIFRequest request);

    public abstract DIFResponseStatus getResponseStatus();

    public void setResponseStatus(DIFResponseStatus responseStatus);

    public abstract String getResponseTitle();

    public abstract void setResponseTitle(String title);

    /**
     * Returns the concrete ArrayList type, which is the same type that
     * IDIFResponse.setResultMessages accepts.
     */
    public abstract ArrayList<ResultMessage> getResultMessages();

    public abstract IDIFSession getSession();

    public abstract void setSession(IDIFSession session);

    public abstract SessionPersistentStageStorageArea getSessionPersistentStageStorageArea();

    /**
     * hasSessionPersistentStageStorageArea, getSessionPersistentStageStorageArea and this ID
     * lookup from the request make up the session-persistent storage members.
     */
    public String getSessionPersistentStageStorageAreaIDFromRequest();

    public abstract String getStage();

    public abstract void setStage(String stageID);

    public abstract IStageInstance getStageInstance();

    public abstract void setStageInstance(IStageInstance instance);

    /**
     * Uses the same name-to-object map shape as IDIFResponse.getStageResults, and addStageResult
     * adds one entry to it.
     */
    public abstract Map<String, Object> getStageResults();

    public void setStageResults(Map<String, Object> stageResults);

    public abstract Map<String, Object> getTemporaryAttributes();

    public void setTemporaryAttributes(Map<String, Object> temporaryAttributes);

    public abstract ViewObject getView();

    public abstract void setView(ViewObject view);

    /**
     * handleRedirection and hasRedirection are declared with no parameters, so they act on
     * redirects already recorded by redirectTo.
     */
    public void handleRedirection();

    public abstract boolean hasRedirection();

    public boolean hasSessionPersistentStageStorageArea();

    /**
     * There are six redirectTo overloads. Each takes the target stage ID, and optionally
     * parameters given as a Map or as a String, and optionally an isAbsoluteURL flag.
     */
    public abstract void redirectTo(String stageId);

    public abstract void redirectTo(String stageId, boolean isAbsoluteURL);

    public abstract void redirectTo(String stageId, Map<String, Object> parameters);

    public abstract void redirectTo(String stageId, Map<String, Object> parameters, boolean isAbsoluteURL);

    public abstract void redirectTo(String stageId, String parameters);

    public abstract void redirectTo(String stageId, String parameters, boolean isAbsoluteURL);

    public UsageIssue reportIssue(String title, IssueType issueType, String description);

    /**
     * The overloads that take an Exception also take a user message in place of a description, and
     * a further overload adds a showThread flag.
     */
    public UsageIssue reportIssue(String title, IssueType issueType, String userMessage, Exception exception);

    public UsageIssue reportIssue(String title, IssueType issueType, String userMessage, Exception exception, boolean showThread);

    /**
     * Takes a UsageIssue that is already built and returns a UsageIssue, as the other three
     * overloads do.
     */
    public UsageIssue reportIssue(UsageIssue usageIssue);

    public void setPreventPreviousSubmitOnRedirection();
}
