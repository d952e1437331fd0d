/*
 * Base for named caches that expose their metadata through a string-keyed attribute lookup.
 * Subclasses implement internalClearCache, and clearCache resets the cache timestamp only when
 * that call reports success. Lookups match names case-insensitively and return the id, name
 * fields, expiration time, or the cache age in milliseconds. Both attribute setters ignore their
 * input.
 */
package pt.bratevex.dif.utils.cache;

import java.util.Date;

import pt.bratevex.dif.model.utils.AbstractBeanAttributesFromPOJO;

public abstract class AbstractBusinessCache extends AbstractBeanAttributesFromPOJO implements IBusinessCache {

	private Date	cacheDate	  = new Date();
	private String	appName;
	private String	cacheName;
	private String	cacheDescription;
	/**
	 * Defaults to the concrete subclass's canonical class name, unless setId replaces it.
	 */
	private String	id          = this.getClass().getCanonicalName();

	public AbstractBusinessCache(String appName, String cacheName, String cacheDescription) {
		this.appName = appName;
		this.cacheName = cacheName;
		this.cacheDescription = cacheDescription;
	}

	@Override
	public final void clearCache() {
		// A false result keeps the previous timestamp, so the reported age keeps growing.
		if (this.internalClearCache()) {
			this.cacheDate = new Date();
		}
	}

	@Override
	public String getAppName() {
		return this.appName;
	}

	@Override
	protected Object getAttributeNoGraphNavigation(String attributeName) {
		if ("id".equalsIgnoreCase(attributeName))
			return this.id;

		if ("cacheDate".equalsIgnoreCase(attributeName))
			return (new Date().getTime() - this.cacheDate.getTime());

		if ("expirationTime".equalsIgnoreCase(attributeName))
			return this.getExpirationTime();

		if ("appName".equalsIgnoreCase(attributeName))
			return this.appName;

		if ("cacheName".equalsIgnoreCase(attributeName))
			return this.cacheName;

		if ("cacheDescription".equalsIgnoreCase(attributeName))
			return this.cacheDescription;

		// Unmatched names, including null, fall through to null.
		return null;
	}

	@Override
	public final Date getCacheDate() {
		return this.cacheDate;
	}

	@Override
	public String getCacheDescription() {
		return this.cacheDescription;
	}

	@Override
	public String getCacheName() {
		return this.cacheName;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	protected abstract boolean internalClearCache();

	@Override
	public void setAttribute(String attributeName, Object attributeValue) {
	}

	@Override
	public void setAttributeFromString(String attributeName, String attributeValue) {
	}

}
