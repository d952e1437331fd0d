/*
 * Collects everything gathered for one flight-recorder entry: identity data about the client, user
 * and session, plus an ordered list of FlightRecorderLogEntry items appended by the add methods.
 * Each new entry takes a sequential id from a class-wide counter and gets its creation time as
 * timeStamp. The name-based accessors cover the six names in Fields, and the name-based setters
 * only fill fields that are still null, so the constructor's id and timeStamp are kept. setUser
 * and setClientDescriptor store a JSON form of the given object and copy derived fields alongside
 * it.
 */
package pt.bratevex.dif.flightrecorder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.ClientDescriptor;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.DIFException;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesFromPOJO;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.NumericUtils;
import pt.bratevex.utils.common.StringUtils;

public class RecorderEntry extends AbstractBeanAttributesFromPOJO {

	/**
	 * Attribute names shared by getAttributeNoGraphNavigation and both name-based setters;
	 * values() builds a new list on every call, in the fixed order id, userID, userName, clientIP,
	 * sessionID, timeStamp.
	 */
	public static class Fields {
		public static final String CLIENTIP = "clientIP";
		public static final String USERNAME = "userName";
		public static final String USERID = "userID";
		public static final String TIMESTAMP = "timeStamp";
		public static final String ID = "id";
		public static final String SESSIONID = "sessionID";

		public static List<String> values() {
			ArrayList<String> list = new ArrayList<String>();
            list.add(ID);
            list.add(USERID);
            list.add(USERNAME);
            list.add(CLIENTIP);
            list.add(SESSIONID);
            list.add(TIMESTAMP);
			return list;
		}
	}

	public RecorderEntry() {
		this.wasAddedToQueue = false;
		this.elapsedTime     = null;
		// The counter is static and shared by all threads, so the read-and-increment runs under
		// the class lock to keep ids unique: the first entry gets 1, the next 2, and so on.
		synchronized (RecorderEntry.class) { this.id = idCounter++; }
		this.logEntries      = new ArrayList<FlightRecorderLogEntry>();
		this.timeStamp       = new Date();
	}

	/**
	 * Every add method appends exactly one FlightRecorderLogEntry, so logEntries keeps events in
	 * the order they were added.
	 */
	public void addException(DIFException difException) {
		logEntries.add(new FlightRecorderLogEntry(difException));
	}

	public void addException(Throwable exception) {
		logEntries.add(new FlightRecorderLogEntry(exception));
	}

	public void addLog(String className, LogLevel level, Object message) {
		logEntries.add(new FlightRecorderLogEntry(level, message, className));
	}

	public void addRequest(IDIFContext context) {
		logEntries.add(new FlightRecorderLogEntry(context));
	}

	public void addSQLLog(SQLExecutionLog log) {
		logEntries.add(new FlightRecorderLogEntry(log));
	}

	@Override
	protected Object getAttributeNoGraphNavigation(String attributeName) {
		// Any name outside Fields yields null, which a caller cannot tell apart from a known field
		// that is still unset.
		if (Fields.ID.equals(attributeName))
			return this.id;
		else if (Fields.CLIENTIP.equals(attributeName))
			return this.clientAddress;
		else if (Fields.SESSIONID.equals(attributeName))
			return this.sessionID;
		else if (Fields.TIMESTAMP.equals(attributeName))
			return this.timeStamp;
		else if (Fields.USERID.equals(attributeName))
			return this.userID;
		else if (Fields.USERNAME.equals(attributeName))
			return this.userName;
		else
			return null;
	}

	private static long idCounter = 1L;
	private String clientAddress;
	private JSONObject clientDescriptor;
	private Long elapsedTime;
	private Throwable finalException;
	private Long id;
	private List<FlightRecorderLogEntry> logEntries;
	private String sessionID;
	private Date timeStamp;
	private JSONObject user;
	private String userID;
	private String userName;
	/**
	 * Package-private flag, false after construction and changed only through setWasAddedToQueue
	 * or direct access from the same package.
	 */
	boolean wasAddedToQueue;

	public String getClientAddress() {
		return clientAddress;
	}

	public void setClientAddress(String clientAddress) {
		this.clientAddress = clientAddress;
	}

	public JSONObject getClientDescriptor() {
		return clientDescriptor;
	}

	public void setClientDescriptor(ClientDescriptor clientDescriptor) {
		// Both fields come from the same descriptor: the JSON form and the ClientRemoteAddress
		// attribute as a string. A null descriptor clears both, overwriting any address set
		// before.
		this.clientDescriptor = clientDescriptor == null? null : clientDescriptor.toObjectFormatter(ObjectFormatter.Format.JSON, null).getJsonObject();
		this.clientAddress = clientDescriptor == null? null : StringUtils.toStringOrNull(clientDescriptor.getAttribute("ClientRemoteAddress"));
	}

	public Long getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(Long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public Throwable getFinalException() {
		return finalException;
	}

	public void setFinalException(Throwable finalException) {
		this.finalException = finalException;
	}

	public Long getId() {
		return id;
	}

	/**
	 * Overwrites unconditionally, unlike setAttribute and setAttributeFromString, which leave a
	 * non-null id untouched.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Returns the live list, so changes made by a caller show up in this entry.
	 */
	public List<FlightRecorderLogEntry> getLogEntries() {
		return logEntries;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	public JSONObject getUser() {
		return user;
	}

	public void setUser(IDIFUser user) {
		// All three fields come from one user object; passing null clears all three, including any
		// userID or userName set separately.
		this.user     = user == null? null : user.toObjectFormatter(ObjectFormatter.Format.JSON, null).getJsonObject();
		this.userID   = user == null? null : user.getID();
		this.userName = user == null? null : user.getName();
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isWasAddedToQueue() {
		return wasAddedToQueue;
	}

	public void setWasAddedToQueue(boolean wasAddedToQueue) {
		this.wasAddedToQueue = wasAddedToQueue;
	}

	// Only attributes that are still unset are filled in
	@Override
	public void setAttribute(String attributeName, Object attributeValue) {
		// Because the constructor already sets id and timeStamp, those branches only take effect
		// after setId(null) or setTimeStamp(null). Unknown names and already-set fields are
		// ignored silently. For example, with sessionID already "A", setting it to "B" leaves "A".
		// The casts for id and timeStamp throw ClassCastException if given another type.
		if (Fields.ID.equals(attributeName) && this.id == null)
			this.id = (Long)attributeValue;
		else
		if (Fields.CLIENTIP.equals(attributeName) && this.clientAddress == null)
			this.clientAddress = StringUtils.toStringOrNull(attributeValue);
		else
		if (Fields.SESSIONID.equals(attributeName) && this.sessionID == null)
			this.sessionID = StringUtils.toStringOrNull(attributeValue);
		else
		if (Fields.TIMESTAMP.equals(attributeName) && this.timeStamp == null)
			this.timeStamp = (Date)attributeValue;
		else
		if (Fields.USERID.equals(attributeName) && this.userID == null)
			this.userID = StringUtils.toStringOrNull(attributeValue);
		else
		if (Fields.USERNAME.equals(attributeName) && this.userName == null)
			this.userName = StringUtils.toStringOrNull(attributeValue);
	}

	@Override
	public void setAttributeFromString(String attributeName, String attributeValue) {
		// Follows the same only-if-unset rule as setAttribute, but parses the id with
		// NumericUtils.toLong and the timestamp with DateUtils.stringToDate.
		if (Fields.ID.equals(attributeName) && this.id == null)
			this.id = NumericUtils.toLong(attributeValue);
		else
		if (Fields.CLIENTIP.equals(attributeName) && this.clientAddress == null)
			this.clientAddress = attributeValue;
		else
		if (Fields.SESSIONID.equals(attributeName) && this.sessionID == null)
			this.sessionID = attributeValue;
		else
		if (Fields.TIMESTAMP.equals(attributeName) && this.timeStamp == null) {
			try {
				this.timeStamp = DateUtils.stringToDate(attributeValue);
			} catch (ParseException e) {
				// A timestamp that fails to parse leaves the field null and only prints the stack
				// trace, so no exception reaches the caller.
				e.printStackTrace();
			}
		}
		else
		if (Fields.USERID.equals(attributeName) && this.userID == null)
			this.userID = attributeValue;
		else
		if (Fields.USERNAME.equals(attributeName) && this.userName == null)
			this.userName = attributeValue;
	}

}
