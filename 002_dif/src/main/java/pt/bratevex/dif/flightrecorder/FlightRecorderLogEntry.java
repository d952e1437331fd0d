/*
 * Turns one runtime event into a single flight recorder entry. Each constructor takes one kind of
 * source: a DIFException, a request context, a log message, an SQL execution log or any Throwable.
 * From it the constructor fills in an activity type, a JSON ObjectFormatter holding the full data,
 * a short preview string and, where it can be found, a class name. Ids come from one static
 * counter shared by every instance, so each new entry gets the next number unless a setter
 * replaces it later. The three attribute methods read and write the same fields by string name for
 * the base class.
 */
package pt.bratevex.dif.flightrecorder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.exception.DIFException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesFromPOJO;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;

public class FlightRecorderLogEntry extends AbstractBeanAttributesFromPOJO {

    /**
     * Shared by all instances and only read or advanced inside nextId, so the first entry built
     * gets id 1, the next 2, and so on.
     */
    private static long idCounter = 1;
    private ActivityType activityType = null;
    private String className = null;
    /**
     * Field initializers run before any constructor body, so every constructor below gets an id
     * without calling nextId itself.
     */
    private Long id = nextId();
    private LogLevel logLevel = null;
    private ObjectFormatter object = null;
    private String objectPreview = null;
    private Date timeStamp = null;

    /**
     * The class-level lock stops two threads that build entries at the same time from getting the
     * same id; the post-increment returns the current value and then advances it.
     */
    private static synchronized long nextId() {
        return idCounter++;
    }

    /**
     * The full data comes from the exception's own JSON formatter. The preview is the canonical
     * class name, then the message when it is not null, then the first-level cause; for example, a
     * message plus a cause without a message gives three lines.
     */
    public FlightRecorderLogEntry(DIFException exception) {
        timeStamp = new Date();
        activityType = ActivityType.LOG;
        object = exception.toObjectFormatter(ObjectFormatter.Format.JSON, null);
        List<String> previewlist = new ArrayList<>();
        previewlist.add(exception.getClass().getCanonicalName());
        if (exception.getMessage() != null)
            previewlist.add(exception.getMessage());
        if (exception.getCause() != null) {
            // The preview is HTML. Lines are joined with <br/>, and the cause is indented with
            // &nbsp;. Only the first level of cause is shown.
            previewlist.add("&nbsp;&nbsp;|&nbsp;Caused by: " + exception.getCause().getClass().getCanonicalName());
            if (exception.getCause().getMessage() != null)
                previewlist.add("&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + exception.getCause().getMessage());
        }
        objectPreview = CollectionUtils.listToSeparatedString(previewlist, "<br/>");
        // Builds the location from the top stack frame as class[method:line], for example
        // a.B[run:42]; with an empty stack trace, className stays null.
        if ((exception.getStackTrace() != null) && (exception.getStackTrace().length > 0))
            className = exception.getStackTrace()[0].getClassName() + "[" + exception.getStackTrace()[0].getMethodName() + ":" + exception.getStackTrace()[0].getLineNumber() + "]";
    }

    /**
     * Records a request. className comes from the matching stage, and the preview holds the stage
     * and action line followed by the sorted request parameters.
     */
    public FlightRecorderLogEntry(IDIFContext context) {
        timeStamp = new Date();
        activityType = ActivityType.REQUEST;

        // The stage is looked up through the IoC registry's IDEMManager only when the stage id is
        // not blank, and className is set only if that manager returns a stage.
        if ((context != null) && StringUtils.isNotBlank(context.getStage())) {
            IStage stage = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class).getStage(context.getStage());
            if (stage != null)
                className = stage.getOriginalClassName();
        }

        object = context.toObjectFormatter(ObjectFormatter.Format.JSON, null);
        List<String> previewlist = new ArrayList<>();
        // Mode markers are added in a fixed order: ajax, template, component, popup. So stage home
        // with ajax and popup on reads "StageID: home (Action: ... | AjaxCall | PopupMode)".
        previewlist.add("StageID: " + context.getStage() + " (Action: " + context.getRequest().getRestAction().toString() + (context.getRequest().isAjaxMode() ? " | AjaxCall" : "") + (context.getRequest().isTemplateMode() ? " | TemplateMode" : "") + (context.getRequest().isComponentMode() ? " | ComponentMode" : "") + (context.getRequest().isPopupMode() ? " | PopupMode" : "") + ")");
        // A TreeMap sorts parameters by key, so the preview lists them in the same order whatever
        // order the request map yields.
        Map<String, String> parameters = new TreeMap<>();
        for (Map.Entry<String, Object> entry : context.getRequest().getParameters().entrySet()) {
            String entryValue = StringUtils.toStringOrNull(entry.getValue());
            // Mask password parameters in the preview
            String lowerKey = entry.getKey().toLowerCase();
            if (lowerKey.contains("_pass") || lowerKey.contains("password")) {
                // Matching is a case-insensitive substring test on the key, so both "user_pass" and
                // "newpassword" are masked. Only the preview is masked here; object is built from
                // the context separately.
                entryValue = "*****";
            }
            parameters.put(entry.getKey(), StringUtils.toStringOrNull(entryValue));
        }
        previewlist.add("Parameters: " + CollectionUtils.keyValueMapToString(parameters));
        // Items are joined with " | " rather than <br/>, so a request preview stays on one line,
        // unlike the exception previews.
        objectPreview = CollectionUtils.listToSeparatedString(previewlist, " | ");
    }

    /**
     * Plain log message. The message is stored under the key result, the preview is its string
     * form, and the caller supplies className instead of it being taken from a stack trace.
     */
    public FlightRecorderLogEntry(LogLevel level, Object message, String className) {
        timeStamp = new Date();
        activityType = ActivityType.LOG;
        logLevel = level;
        this.object = new ObjectFormatter(ObjectFormatter.Format.JSON, null).addItem("result", message);
        this.className = className;
        objectPreview = StringUtils.toStringOrNull(message);
    }

    /**
     * The success flag alone chooses between SQL and SQL_ERROR; the whole execution log goes into
     * the JSON under sqlExecution.
     */
    public FlightRecorderLogEntry(SQLExecutionLog sqlExecutionLog) {
        activityType = (sqlExecutionLog.isSuccess() ? ActivityType.SQL : ActivityType.SQL_ERROR);
        timeStamp = new Date();
        object = new ObjectFormatter(ObjectFormatter.Format.JSON, null).addItem("sqlExecution", sqlExecutionLog);
        // On failure, the exception lines (in the same format as the exception constructors) come
        // first, and the SQL text is always the last preview line. A failure with no exception
        // gives a preview of only the SQL text.
        if (!sqlExecutionLog.isSuccess()) {
            List<String> previewlist = new ArrayList<>();
            if (sqlExecutionLog.getException() != null) {
                Exception exception = sqlExecutionLog.getException();
                previewlist.add(exception.getClass().getCanonicalName());
                if (exception.getMessage() != null)
                    previewlist.add(exception.getMessage());
                if (exception.getCause() != null) {
                    previewlist.add("&nbsp;&nbsp;|&nbsp;Caused by: " + exception.getCause().getClass().getCanonicalName());
                    if (exception.getCause().getMessage() != null)
                        previewlist.add("&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + exception.getCause().getMessage());
                }
            }
            previewlist.add(sqlExecutionLog.getSql());
            objectPreview = CollectionUtils.listToSeparatedString(previewlist, "<br/>");
        } else {
            objectPreview = sqlExecutionLog.getSql();
        }
    }

    /**
     * Unlike the DIFException constructor, this builds the JSON itself from the cause, message and
     * stack trace, adding each only when it is not null. The preview and className are derived the
     * same way as above.
     */
    public FlightRecorderLogEntry(Throwable exception) {
        timeStamp = new Date();
        activityType = ActivityType.LOG;
        object = new ObjectFormatter(ObjectFormatter.Format.JSON, null);
        object.addItemIfNotNull("Cause", exception.getCause());
        object.addItemIfNotNull("Message", exception.getMessage());
        object.addItemIfNotNull("StackTrace", exception.getStackTrace());
        List<String> previewlist = new ArrayList<>();
        previewlist.add(exception.getClass().getCanonicalName());
        if (exception.getMessage() != null)
            previewlist.add(exception.getMessage());
        if (exception.getCause() != null) {
            previewlist.add("&nbsp;&nbsp;|&nbsp;Caused by: " + exception.getCause().getClass().getCanonicalName());
            if (exception.getCause().getMessage() != null)
                previewlist.add("&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + exception.getCause().getMessage());
        }
        objectPreview = CollectionUtils.listToSeparatedString(previewlist, "<br/>");
        if ((exception.getStackTrace() != null) && (exception.getStackTrace().length > 0))
            className = exception.getStackTrace()[0].getClassName() + "[" + exception.getStackTrace()[0].getMethodName() + ":" + exception.getStackTrace()[0].getLineNumber() + "]";
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    /**
     * Name-based read access. An unknown name returns null instead of throwing, and content is
     * computed on every call as the JSON text of object, so it needs object to be non-null.
     */
    @Override
    protected Object getAttributeNoGraphNavigation(String attributeName) {
        if ("id".equals(attributeName)) {
            return id;
        } else if ("activityType".equals(attributeName)) {
            return activityType;
        } else if ("object".equals(attributeName)) {
            return object;
        } else if ("content".equals(attributeName)) {
            return object.getJsonObject().toString();
        } else if ("className".equals(attributeName)) {
            return className;
        } else if ("logLevel".equals(attributeName)) {
            return logLevel;
        } else if ("timeStamp".equals(attributeName)) {
            return timeStamp;
        } else if ("objectPreview".equals(attributeName)) {
            return objectPreview;
        } else {
            return null;
        }
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public ObjectFormatter getObject() {
        return object;
    }

    public void setObject(ObjectFormatter object) {
        this.object = object;
    }

    public String getObjectPreview() {
        return objectPreview;
    }

    public void setObjectPreview(String objectPreview) {
        this.objectPreview = objectPreview;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Class.cast lets null through but throws ClassCastException when the value has the wrong
     * type. Unknown names, including the derived content, are ignored without error.
     */
    @Override
    public void setAttribute(String attributeName, Object attributeValue) {
        if ("activityType".equals(attributeName)) {
            activityType = ActivityType.class.cast(attributeValue);
        } else if ("object".equals(attributeName)) {
            object = ObjectFormatter.class.cast(attributeValue);
        } else if ("className".equals(attributeName)) {
            className = String.class.cast(attributeValue);
        } else if ("logLevel".equals(attributeName)) {
            logLevel = LogLevel.class.cast(attributeValue);
        } else if ("timeStamp".equals(attributeName)) {
            timeStamp = Date.class.cast(attributeValue);
        } else if ("id".equals(attributeName)) {
            id = Long.class.cast(attributeValue);
        } else if ("objectPreview".equals(attributeName)) {
            objectPreview = String.class.cast(attributeValue);
        }
    }

    /**
     * object cannot be set from a string here. For activityType and logLevel, valueOf throws
     * IllegalArgumentException on an unknown constant name, and for id, Long.parseLong throws
     * NumberFormatException on non-numeric text.
     */
    @Override
    public void setAttributeFromString(String attributeName, String attributeValue) {
        if ("activityType".equals(attributeName)) {
            activityType = ActivityType.valueOf(attributeValue);
        } else if ("className".equals(attributeName)) {
            className = attributeValue;
        } else if ("logLevel".equals(attributeName)) {
            logLevel = LogLevel.valueOf(attributeValue);
        } else if ("id".equals(attributeName)) {
            // A blank value leaves the current id, which the counter assigned at construction, in
            // place.
            if (StringUtils.isNotBlank(attributeValue))
                id = Long.parseLong(attributeValue);
        } else if ("objectPreview".equals(attributeName)) {
            objectPreview = attributeValue;
        } else if ("timeStamp".equals(attributeName)) {
            // If parsing fails, timeStamp keeps its previous value and the stack trace is printed
            // instead of the exception reaching the caller.
            try {
                timeStamp = DateUtils.stringToDate(attributeValue);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

}
