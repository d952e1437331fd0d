/*
 * Records what request threads do (requests, logs, SQL runs and exceptions) into per-thread
 * recorder entries, and keeps those entries in two queues and two lookup maps for later reading.
 * Every report method goes through getOrCreateRecorderEntryForCurrentThread. That method asks
 * shouldCreateRecorderEntryForCurrentThread, which depends on isActive, whether the thread's entry
 * may be reused, replaced or cleared. New entries are filed under the class lock. Nothing new is
 * recorded until startup clears the suspend flag, and suspend sets it again. The session and user
 * watch lists decide both whether entries are made and which queue receives them.
 */
package pt.bratevex.dif.flightrecorder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.HashedMap;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.exception.DIFException;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.logging.DIFLoggerInterceptorImpl;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.StringUtils;

/**
 * All state is static, so one recorder is shared by the whole process and every thread.
 */
public class FlightRecorder {
    
    /**
     * Maps each entry id to its entry. It is filled when an entry is created and read by
     * getRecording.
     */
    static Map<Long, RecorderEntry> indexRecordingByID = new HashedMap<>();
    /**
     * Groups entries by session id, each keyed by entry id. It holds only entries whose session id
     * is not blank.
     */
    static Map<String, Map<Long, RecorderEntry>> indexRecordingBySessionID = new HashedMap<>();
    /**
     * Receives new entries whose session and user are on neither watch list.
     */
    private static CircularFifoQueueForFlightRecordings globalEntries = new CircularFifoQueueForFlightRecordings();
    /**
     * Holds the current entry for each thread. It stays set until a later call replaces it, or until
     * a request that is not recorded clears it.
     */
    private static ThreadLocal<RecorderEntry> recorderEntryPerThread = new ThreadLocal<RecorderEntry>();
    /**
     * Receives new entries whose session id, or failing that user id, is on a watch list.
     */
    private static CircularFifoQueueForFlightRecordings sessionEntries = new CircularFifoQueueForFlightRecordings();
    /**
     * The watch lists are plain lists, so duplicates are kept. Adding a session twice means it
     * must be removed twice before it stops being watched.
     */
    private static List<String>    sessionsToRecord     = new ArrayList<String>();
    /**
     * Starts true, so isActive is false and no entry is created until startup runs.
     */
    private static boolean         suspendDataGathering = true;
    private static List<String>    usersToRecord        = new ArrayList<String>();
    
    public static List<String> classesToIgnore = null; 
    
    static {
    	// Frames of these classes are skipped when reportLog looks for the class that logged.
    	// Adding this class keeps the recorder's own frames out.
    	classesToIgnore = new ArrayList<String>();
    	classesToIgnore.addAll(DIFLoggerInterceptorImpl.classesToIgnore);
    	classesToIgnore.add(FlightRecorder.class.getCanonicalName());
    }
    
    public static void addSessionToRecord(String sessionID) {
        
        sessionsToRecord.add(sessionID);
    }
    
    public static void removeSessionToRecord(String sessionID) {
        
        sessionsToRecord.remove(sessionID);
    }
    
    public static void addUserToRecord(String userID) {
        
        usersToRecord.add(userID);
    }
    
    /**
     * With a null context the entry stays without session, user or client. Entries first created
     * by log, SQL or exception reports, which all pass null, are therefore stored without a
     * session and never reach the session index.
     */
    private static void fillRecorderEntryFromContext(RecorderEntry entry, IDIFContext context) {
        
        if (context != null) {
            entry.setSessionID(context.getSession().getSessionID());
            entry.setUser(context.getSession().getUser());
            entry.setClientDescriptor(context.getRequest().getClient());
        }
    }
    
    /**
     * Returns the thread's current entry, which may be null.
     */
    private static RecorderEntry getExistingRecorderEntryForCurrentThread(ActivityType type, IDIFContext context) {
        
        RecorderEntry entry = recorderEntryPerThread.get();
        
        return entry;
    }
    
    private static RecorderEntry getOrCreateRecorderEntryForCurrentThread(ActivityType type, IDIFContext context) {
        
        RecorderEntry entry = getExistingRecorderEntryForCurrentThread(type, context);
               
        // A new entry is made only when the triggers allow it. Otherwise a request that is not
        // recorded clears the thread's entry, and other activity gets the existing entry, which
        // may be null or left over from earlier work on this thread, unchanged.
        if (shouldCreateRecorderEntryForCurrentThread(type, context)) {
            
            // Both flags are computed only when a context is given. With a null context they stay
            // false, so an existing entry is reused and a new one is made only when the thread has
            // none.
            boolean diferentSessions = false,
                    diferentUsers = false;
            
            String currentSessionID             = context != null ? context.getSession().getSessionID() : null,
                   existingEntrySessionID       = entry != null ? entry.getSessionID() : null,
                   currentUserID                = (context != null && context.getSession().isLogged()) ? context.getSession().getUser().getID() : null,
                   existingEntryUserID          = entry != null ? entry.getUserID(): null;
             
            if (context != null) {
                diferentSessions = (currentSessionID == null && existingEntrySessionID != null)  || 
                                   (currentSessionID != null && existingEntrySessionID == null)  ||
                                   (currentSessionID != null && !currentSessionID.equals(existingEntrySessionID));
                // Example: the existing entry has session A and no user, and a request arrives for
                // session A with user u1 logged in. The user flag turns true, a new entry is made
                // and the debug line shows a user change from the placeholder to u1.
                diferentUsers    = (currentUserID == null && existingEntryUserID != null)       || 
                                   (currentUserID != null && existingEntryUserID == null)       ||
                                   (currentUserID != null && !currentUserID.equals(existingEntryUserID));
            }
            
            // A new entry is started when none exists yet for this thread or the session/user changed
            if (entry == null || diferentSessions || diferentUsers) {
                StringBuffer buffer = new StringBuffer();
                
                buffer.append("New Flight Log entry ");
                if (diferentSessions) {
                    buffer.append(" | new session");
                }
                if (diferentUsers) {
                    buffer.append(" | user change: " + StringUtils.nvl(existingEntryUserID, "\u00abnone\u00bb") + " -> " + StringUtils.nvl(currentUserID, "\u00abnone\u00bb"));
                }
                
                DIFLogger.getLogger().debug(buffer.toString());
                
                entry = new RecorderEntry();
                
                fillRecorderEntryFromContext(entry, context);
                
                recorderEntryPerThread.set(entry);
                
                String sessionID = entry.getSessionID();
                String userID    = entry.getAttributeAsString("userID");
                
                boolean saveInSessionEntries = false;
                
                // The session match is checked first and the user match second. Either one sends
                // the entry to sessionEntries.
                if (StringUtils.isNotBlank(sessionID) && getSessionsToRecord().contains(sessionID)) {
                    saveInSessionEntries = true;
                } else 
                if (StringUtils.isNotBlank(userID) && getUsersToRecord().contains(userID)) {
                    saveInSessionEntries = true;
                }
                
                // The queues and indexes are shared by all request threads and read by the
                // getRecording methods, which hold the same lock.
                synchronized (FlightRecorder.class) {
                    if (saveInSessionEntries) {
                        sessionEntries.add(entry);
                    } else {
                        globalEntries.add(entry);
                    }
                
                    indexRecordingByID.put(entry.getId(), entry);
                    if (StringUtils.isNotBlank(entry.getSessionID())) {
                    	Map<Long, RecorderEntry> sessionRecordings = indexRecordingBySessionID.get(entry.getSessionID());
                		if (sessionRecordings == null) {
                			sessionRecordings = new HashedMap<>();
                			indexRecordingBySessionID.put(entry.getSessionID(), sessionRecordings);
                		}
                		sessionRecordings.put(entry.getId(), entry);
                    }
                }
            }        
        } else if (context != null) {
            // Only a report with a context, which means reportRequest, clears the thread's entry.
            // With a null context and no trigger, the existing entry is returned unchanged and
            // keeps collecting data.
            recorderEntryPerThread.remove();
            entry = null;
        }
        
        return entry;
    }
    
    /**
     * Returns null for an unknown id.
     */
    public static synchronized RecorderEntry getRecording(Long recordingID) {
    	
    	return indexRecordingByID.get(recordingID);
    }

    public static synchronized List<RecorderEntry> getRecordings() {
        // Builds a new list with the session-watched entries first, followed by the global ones.
        List<RecorderEntry> list = new ArrayList<RecorderEntry>();
        
        list.addAll(sessionEntries);
        list.addAll(globalEntries);
        
        return list;
    }
    
    public static synchronized Collection<RecorderEntry> getRecordingsForSessionID(String sessionID) {
    	Map<Long, RecorderEntry> sessionRecordings = indexRecordingBySessionID.get(sessionID);
    	if (sessionRecordings == null) {
    		return new ArrayList<RecorderEntry>();
    	}
    	// Returns a copy of the map's values. An unknown session gets a new empty list.
    	return new ArrayList<RecorderEntry>(sessionRecordings.values());
    }
    
    /**
     * Returns the live list, so changes made by callers change the triggers directly.
     */
    public static List<String> getSessionsToRecord() {
    	
    	return sessionsToRecord;
    }
    
    /**
     * The list given replaces the current one and must not be null, since isActive and the trigger
     * checks call methods on it.
     */
    public static void setSessionsToRecord(List<String> sessionsToRecord) {
    	
    	FlightRecorder.sessionsToRecord = sessionsToRecord;
    }
    
    public static List<String> getUsersToRecord() {
    	
    	return usersToRecord;
    }
    
    public static void setUsersToRecord(List<String> usersToRecord) {
    	
    	FlightRecorder.usersToRecord = usersToRecord;
    }
    
    public static boolean isActive() {
        
        // False while suspended or before DIFInitializer reports it is initialized.
        if (suspendDataGathering || !DIFInitializer.isInitialized()) {
            return false;
        } else {
            
            FlightRecorderConfiguration fr = FlightRecorderConfiguration.getInstance();
            
            if (!FlightRecorderConfiguration.getInstance().getActive()) {
                return false;
            } else {
                
                // Active when any watch list has an entry or any global trigger is set: a duration
                // threshold above zero, exceptions, or SQL errors.
                boolean isActiveForUserOrSession = !getSessionsToRecord().isEmpty() || !getUsersToRecord().isEmpty();
                boolean isActiveForGlobalTriggers = (fr.getRecordRequestLonguerThan() > 0 || fr.getRecordRequestsWithExceptions() || fr.getRecordRequestsWithSQLErrors());
                
                return (isActiveForUserOrSession || isActiveForGlobalTriggers);
            }
        }
    }
    
    public static boolean isSuspended() {
        
        return suspendDataGathering;
    }
    
    public static void reportException(DIFException difException) {
        
        RecorderEntry entry = getOrCreateRecorderEntryForCurrentThread(ActivityType.EXCEPTION, null);
        
        if (entry != null) {
            entry.addException(difException);
        }
    }
    
    public static void reportLog(LogLevel level, Object message) {
        
        RecorderEntry entry = getOrCreateRecorderEntryForCurrentThread(ActivityType.LOG, null);
        
        if (entry != null) {
            
            LogLevel desiredLogLevel = FlightRecorderConfiguration.getInstance().getLogLevelObjToKeep();
            
            // Keeps the message when the configured level compares less than or equal to the
            // message level in LogLevel's ordering.
            if (desiredLogLevel.compareTo(level) < 1) {
            	
            	String className = null;
            	
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
           
                // Walk up the stack, skipping logging infrastructure classes, to find the caller
                int traceItem = 0;
                // If every frame belongs to an ignored class, the loop stops after the last frame,
                // and that frame's class is recorded.
                do {
                	className = stackTrace[traceItem++].getClassName();
                } while (classesToIgnore.contains(className) && traceItem < stackTrace.length);
                
                entry.addLog(className, level, message);
            }
        }
    }
    
    /**
     * The only report that passes a context. Because of that, it is the only one that can start a
     * new entry on a session or user change, or clear the thread's entry.
     */
    public static void reportRequest(IDIFContext context) {
        
        RecorderEntry entry = getOrCreateRecorderEntryForCurrentThread(ActivityType.REQUEST, context);
        
        if (entry != null) {
            entry.addRequest(context);
        }
    }
    
    public static void reportSQL(SQLExecutionLog log) {
        
        // A failed statement becomes SQL_ERROR, which can create an entry by itself when SQL-error
        // recording is on. A successful one is only added to an entry that already exists.
        ActivityType type = log.isSuccess() ? ActivityType.SQL : ActivityType.SQL_ERROR;
        
        RecorderEntry entry = getOrCreateRecorderEntryForCurrentThread(type, null);
        
        if (entry != null) {
            entry.addSQLLog(log);
        }
    }
    
    public static void reportUncaughtException(Thread thread, Throwable exception) {
        
        // Records on the calling thread's entry, using the same rules as reportException.
        RecorderEntry entry = getOrCreateRecorderEntryForCurrentThread(ActivityType.EXCEPTION, null);
        
        if (entry != null) {
            entry.addException(exception);
        }
    }
    
    private static boolean shouldCreateRecorderEntryForCurrentThread(ActivityType type, IDIFContext context) {
        
        // Exception and SQL-error triggers are checked first and need no context. The session and
        // user watch checks need one. The session check reads the session through the request, and
        // the user check reads it from the context.
        if (!isActive()) {
            return false;
        } else if (type == ActivityType.EXCEPTION && FlightRecorderConfiguration.getInstance().getRecordRequestsWithExceptions()){
            return true;
        } else if (type == ActivityType.SQL_ERROR && FlightRecorderConfiguration.getInstance().getRecordRequestsWithSQLErrors()){
            return true;
        } else if (context != null && getSessionsToRecord().contains(context.getRequest().getSession().getSessionID())) {
            return true;
        } else if ((context != null && context.getSession().getUser() != null) && getUsersToRecord().contains(context.getSession().getUser().getID())) {
            return true;
        } else {
            return false;
        }
    }
    
    public static void startup() {
        
        // Loads the configuration before the flag is cleared, so isActive can read it as soon as
        // recording is on.
        FlightRecorderConfiguration.getInstance();
        suspendDataGathering = false;
        DIFLogger.getLogger().info("Flight recorder service active.");
    }
    
    public static void suspend() {
        
        // Stops new entries from being created. Existing thread entries still receive log, SQL and
        // exception data until a request clears them.
        suspendDataGathering = true;
        DIFLogger.getLogger().info("Flight recorder service suspended.");
    }
    
}
