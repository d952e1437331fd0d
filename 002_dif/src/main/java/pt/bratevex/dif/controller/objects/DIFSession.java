/*
 * Holds one client's session state: an id, access timestamps, a timeout, a request count, a
 * language, the logged user, a client descriptor, a lazily obtained navigation history and a
 * free-form attribute map. getAttribute looks in the map first and then falls back to the named
 * fields, resolving one dotted level through BeanInspector. setAttribute and
 * setAttributeFromString write those named fields by name. Security tokens live in the attribute
 * map under SECURITY_TOKEN_ID as a bounded queue that the three token methods share. Timeout
 * checks compare lastAccessTime plus sessionTimeOut with the clock, and keepAlive refreshes
 * lastAccessTime only while the session is still live.
 */
package pt.bratevex.dif.controller.objects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.queue.CircularFifoQueue;

import pt.bratevex.dif.controller.interfaces.INavigationHistory;
import pt.bratevex.dif.controller.interfaces.IPrivateDIFSession;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.utils.AbstractBeanAttributesFromPOJO;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.ioc.IIoCRegistry;

public class DIFSession extends AbstractBeanAttributesFromPOJO implements IPrivateDIFSession {

	public static final String	REMOTE_AUTHENTICATION_PROVIDER_LOGIN	= "remote_authentication_provider_login";
	public static final String	REMOTE_AUTHENTICATION_PROVIDER_LOGOUT	= "remote_authentication_provider_logout";
	/**
	 * Map key for the token queue; any value stored here by other means must be a
	 * CircularFifoQueue, or the casts in the token methods throw ClassCastException.
	 */
	public static final String	SECURITY_TOKEN_ID						= "SECURITY_TOKEN";
	private final String		sessionID;
	private Map<String, Object>	attributes;
	private ClientDescriptor	clientDescriptor;
	private long				firstAccessTime;
	private INavigationHistory	history;
	private String				language;
	private long				lastAccessTime;
	/**
	 * Must not be null, because isMarkedForRemoval unboxes it into a primitive boolean.
	 */
	private Boolean				markedForRemoval;
	/**
	 * Must stay non-null, because incrementRequests unboxes it; setAttribute can store null here.
	 */
	private Long				numberOfRequests;
	private long				sessionTimeOut;
	private DIFUserInSession	user;

	public DIFSession(String sessionID) {

		this.attributes = new HashMap<String, Object>();
		this.clientDescriptor = null;
		this.firstAccessTime = 0;
		this.history = null;
		this.language = null;
		this.lastAccessTime = 0;
		this.markedForRemoval = false;
		this.numberOfRequests = (long) 0;
		this.sessionTimeOut = 0;

		// Both timestamps start at the current clock while sessionTimeOut stays 0, so hasTimedOut
		// turns true as soon as one millisecond passes, until setSessionTimeOut is called.
		this.firstAccessTime = System.currentTimeMillis();
		this.lastAccessTime = System.currentTimeMillis();
		this.sessionID = sessionID;
	}

	public DIFSession(String sessionID, DIFUserInSession user) {

		// The one-argument constructor leaves user null, so isLogged reports false until a user is
		// set.
		this(sessionID);
		this.user = user;
	}

	@Override
	public void addAttribute(String key, Object value) {

		this.attributes.put(key, value);
	}

	/**
	 * Adds a security token to the user session
	 * 
	 * @param securityToken
	 */
	@Override
	public void addSecurityToken(String securityToken) {

		// Goes through getAttribute, so the map is checked first; "SECURITY_TOKEN" matches no
		// field name, so a missing queue comes back as null and is created here.
		CircularFifoQueue securityTokenList = (CircularFifoQueue) getAttribute(SECURITY_TOKEN_ID);
		if (securityTokenList == null) {
			// Holds at most 50 tokens and evicts the oldest when full, so adding a 51st token
			// makes the first one stop validating.
			securityTokenList = new CircularFifoQueue(50);
			this.addAttribute(SECURITY_TOKEN_ID, securityTokenList);
		}

		// A repeated token is not added again, so it keeps its original slot and does not become
		// the latest token.
		if (!securityTokenList.contains(securityToken)) {

			securityTokenList.add(securityToken);
		}
	}

	@Override
	public boolean containsAttribute(String key) {

		return this.attributes.containsKey(key);
	}

	/**
	 * Forces the user session to be renewed
	 */
	@Override
	public void forceKeepAlive() {

		// Unlike keepAlive, this updates the timestamp even when the session is marked for removal
		// or has already timed out.
		this.setLastAccessTime(System.currentTimeMillis());
	}

	/**
	 * Returns an attribute from the attributes list. If it is not found on the list it will try to call the getter.
	 * 
	 * @param key
	 * @return
	 */
	@Override
	public Object getAttribute(String key) {

		Object value = null;
		value = this.attributes.get(key);

		// A key mapped to null in the map also falls through to the field lookup; a null key skips
		// the fallback and returns whatever the map holds for null.
		if ((value == null) && (key != null)) {
			if (key.contains(".")) {
				// Splits only at the first dot, so "user.profile.email" becomes base "user" and
				// path "profile.email". The base is read from the fields only, never from the map.
				String[] parts = key.split("\\.", 2);
				Object baseObject = getAttributeNoGraphNavigation(parts[0].trim());
				value = BeanInspector.getValue(baseObject, parts[1].trim());
			} else {
				value = getAttributeNoGraphNavigation(key);
			}
		}

		return value;
	}

	@Override
	protected Object getAttributeNoGraphNavigation(String attributeName) {

		// Names must match exactly; unknown names return null, and the primitive long fields are
		// returned boxed as Long.
		if ("attributes".equals(attributeName)) {
			return attributes;
		} else if ("firstAccessTime".equals(attributeName)) {
			return firstAccessTime;
		} else if ("history".equals(attributeName)) {
			return history;
		} else if ("language".equals(attributeName)) {
			return language;
		} else if ("lastAccessTime".equals(attributeName)) {
			return lastAccessTime;
		} else if ("markedForRemoval".equals(attributeName)) {
			return markedForRemoval;
		} else if ("sessionID".equals(attributeName)) {
			return sessionID;
		} else if ("sessionTimeOut".equals(attributeName)) {
			return sessionTimeOut;
		} else if ("user".equals(attributeName)) {
			return user;
		} else if ("numberOfRequests".equals(attributeName)) {
			return numberOfRequests;
		} else if ("clientDescriptor".equals(attributeName)) {
			return clientDescriptor;
		}

		return null;
	}

	@Override
	public Map<String, Object> getAttributes() {

		// Returns the live map, so callers' changes affect the session directly.
		return this.attributes;
	}

	@Override
	public void setAttributes(Map<String, Object> attributes) {

		// The new map must not be null, since addAttribute, containsAttribute and
		// toObjectFormatter use it without a check.
		this.attributes = attributes;
	}

	@Override
	public ClientDescriptor getClientDescriptor() {

		return this.clientDescriptor;
	}

	@Override
	public void setClientDescriptor(ClientDescriptor clientDescriptor) {

		this.clientDescriptor = clientDescriptor;
		//New client detected
		IIoCRegistry registry = DIFIoCRegistry.getRegistry();
		ISessionManager sessionManager = registry.getImplementation(ISessionManager.class);
		sessionManager.reportNewClient(clientDescriptor);
	}

	public long getFirstAccessTime() {

		return this.firstAccessTime;
	}

	@Override
	public String getLanguage() {

		return this.language;
	}

	@Override
	public void setLanguage(String language) {

		this.language = language;
	}

	public long getLastAccessTime() {

		return this.lastAccessTime;
	}

	public void setLastAccessTime(long lastAccessTime) {

		this.lastAccessTime = lastAccessTime;
	}

	/**
	 * Returns the latest valid security token
	 * 
	 * @return
	 */
	@Override
	public String getLatestValidSecurityToken() {

		CircularFifoQueue securityTokenList = (CircularFifoQueue) this.getAttribute(SECURITY_TOKEN_ID);

		if (securityTokenList != null && !securityTokenList.isEmpty()) {
			// The queue keeps insertion order, so the element at size - 1 is the most recently
			// added distinct token.
			return (String) securityTokenList.get(securityTokenList.size() - 1);
		}

		return null;
	}

	@Override
	public INavigationHistory getNavigationHistory() {

		// Fetched from the IoC registry on first use and cached; a value set through
		// setAttribute("history") is returned instead.
		if (this.history == null) {
	        IIoCRegistry registry = DIFIoCRegistry.getRegistry();
	        this.history = registry.getImplementation(INavigationHistory.class);
		}

		return this.history;
	}

	@Override
	public Long getNumberOfRequests() {

		return this.numberOfRequests;
	}

	@Override
	public String getSessionID() {

		return this.sessionID;
	}

	@Override
	public long getSessionTimeOut() {

		return this.sessionTimeOut;
	}

	@Override
	public void setSessionTimeOut(long sessionTimeOut) {

		this.sessionTimeOut = sessionTimeOut;
	}

	@Override
	public DIFUserInSession getUser() {

		return this.user;
	}

	@Override
	public void setUser(DIFUserInSession user) {

		this.user = user;
	}

	@Override
	public boolean hasExpiredAfterTimeOut() {

		long now = System.currentTimeMillis();
		// Grace period added on top of the timeout; a null setting counts as 0, which makes this
		// equal to hasTimedOut. Example: last access 1000, timeout 600000 and grace 300000 mean
		// the session expires once now exceeds 901000.
		Long time = DIFGeneralConfigurationParameters.getInstance().getSessionExpirationTimeAfterTimeout();
		if (time == null) {
			time = 0L;
		}
		if ((this.getLastAccessTime() + this.getSessionTimeOut() + time) < now) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean hasTimedOut() {

		long now = System.currentTimeMillis();
		// The comparison is strict, so at exactly lastAccessTime + sessionTimeOut the session
		// still counts as live.
		if ((this.getLastAccessTime() + this.getSessionTimeOut()) < now) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void incrementRequests() {

		this.numberOfRequests++;
	}

	@Override
	public boolean isLogged() {

		if (this.user != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isMarkedForRemoval() {

		return this.markedForRemoval;
	}

	@Override
	public void setMarkedForRemoval(Boolean markedForRemoval) {

		this.markedForRemoval = markedForRemoval;
	}

	/**
	 * Returns if a given security token is valid for a given user session
	 * 
	 * @param securityToken
	 * 
	 * @return
	 */
	@Override
	public boolean isValidSecurityToken(String securityToken) {

		CircularFifoQueue securityTokenList = (CircularFifoQueue) this.getAttribute(SECURITY_TOKEN_ID);

		// A null token is rejected before the queue is consulted, and a missing queue means no
		// token is valid.
		if (securityToken != null && (securityTokenList != null && securityTokenList.contains(securityToken))) {

			return true;

		}

		return false;
	}

	@Override
	public void keepAlive() {

		// A timed-out or marked session is never revived here; forceKeepAlive bypasses both
		// checks.
		if (!this.isMarkedForRemoval() && !this.hasTimedOut()) {
			this.forceKeepAlive();
		}
	}

	@Override
	public void setAttribute(String attributeName, Object attributeValue) {

		// Writes fields only, never the attribute map, and silently ignores unknown names;
		// sessionID cannot be set. A wrong value type throws ClassCastException, and null for the
		// primitive long fields throws NullPointerException on unboxing.
		if ("attributes".equals(attributeName)) {
			attributes = (Map<String, Object>) attributeValue;
		} else if ("firstAccessTime".equals(attributeName)) {
			firstAccessTime = (Long) attributeValue;
		} else if ("history".equals(attributeName)) {
			history = (INavigationHistory) attributeValue;
		} else if ("language".equals(attributeName)) {
			language = (String) attributeValue;
		} else if ("lastAccessTime".equals(attributeName)) {
			lastAccessTime = (Long) attributeValue;
		} else if ("markedForRemoval".equals(attributeName)) {
			markedForRemoval = (Boolean) attributeValue;
		} else if ("sessionTimeOut".equals(attributeName)) {
			sessionTimeOut = (Long) attributeValue;
		} else if ("user".equals(attributeName)) {
			user = (DIFUserInSession) attributeValue;
		} else if ("clientDescriptor".equals(attributeName)) {
			clientDescriptor = (ClientDescriptor) attributeValue;
		} else if ("numberOfRequests".equals(attributeName)) {
			numberOfRequests = (Long) attributeValue;
		}
	}

	@Override
	public void setAttributeFromString(String attributeName, String attributeValue) {

		// Covers only scalar fields. Long.parseLong throws NumberFormatException on bad text, and
		// Boolean.parseBoolean yields false for anything other than "true" in any case.
		if ("firstAccessTime".equals(attributeName)) {
			firstAccessTime = Long.parseLong(attributeValue);
		} else if ("language".equals(attributeName)) {
			language = attributeValue;
		} else if ("lastAccessTime".equals(attributeName)) {
			lastAccessTime = Long.parseLong(attributeValue);
		} else if ("markedForRemoval".equals(attributeName)) {
			markedForRemoval = Boolean.parseBoolean(attributeValue);
		} else if ("sessionTimeOut".equals(attributeName)) {
			sessionTimeOut = Long.parseLong(attributeValue);
		} else if ("numberOfRequests".equals(attributeName)) {
			numberOfRequests = Long.parseLong(attributeValue);
		}
	}

	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {

		ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);

		formatter.addItem("Session ID", this.sessionID);
		formatter.addItem("First Access Time", this.firstAccessTime);
		formatter.addItem("Last Access Time", this.lastAccessTime);
		formatter.addItem("language", this.language);
		formatter.addItem("User in session", this.getUser());

		Set<Map.Entry<String, Object>> attributesSet = this.attributes.entrySet();
		// The loop walks a copy of the entries rather than the map's own entry set.
		Set<Map.Entry<String, Object>> attributesSetClone = new HashSet<Map.Entry<String, Object>>(attributesSet);
		Map<String, Object> parsedAttributes = new HashMap<>();
		for (Map.Entry entry : attributesSetClone) {
			// Entries whose keys start with "JSONCache:" are left out of the dump.
			if (!((String) entry.getKey()).startsWith("JSONCache:"))
				parsedAttributes.put((String) entry.getKey(), entry.getValue());
		}
		formatter.addItemIfNotNull("Attributes", parsedAttributes);

		return formatter;
	}

	@Override
	public String toString() {

		// Passes no list of already dumped objects and renders the session in TEXT format.
		return this.toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}

}
