/*
 * Holds the performance-logging settings: request auditing with purge limits, slow-request logging
 * and request tracking flags. These are bound through the configuration annotations to the
 * PerformanceLogger section of the dif2 configuration. getInstance lazily builds one shared object
 * by asking the IoC registry for the IConfigurations implementation and having it read this class.
 * The two IfInitialized helpers read that shared object only when something has already loaded it,
 * so they never start a configuration read themselves.
 */
package pt.bratevex.dif.utils.logging.performance;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigAlias;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigSectionID;
import pt.bratevex.utils.config.annotations.ConfigVirtualPathForNode;

@ConfigID("dif2")
@ConfigSectionID("PerformanceLogger")
@ConfigVirtualPathForNode("dif2/Logs/Performance")
public class PerformanceLoggerConfiguration {

	/**
	 * Stays null until a read succeeds, and is reset to null after a failed read, so every later
	 * getInstance call tries the read again.
	 */
	private static PerformanceLoggerConfiguration instance = null;

	/**
	 * Wrapper types rather than primitives, so a setting that was never set reads back as null
	 * instead of false or zero.
	 */
	private Boolean  auditRequests;
	private Long     auditRequestsPurgeMaxDays;
	private Long     auditRequestsPurgeMaxEntries;
	private Boolean  auditRequestsDebugMode;
	private Boolean  logSlowDatabaseRequests;
	private Boolean  logSlowRequests;
	private Long     logSlowRequestsFromDurationInMilisecs;
	private Long     logSlowRequestsTimeInSeconds;
	private Boolean  trackDatabaseRequests;
	private Boolean  trackRequests;




	@ConfigIgnore
	public static PerformanceLoggerConfiguration getInstance() {

		if (instance == null) {
			// Any exception from the registry lookup, the cast or the read is swallowed, and the
			// caller receives null.
			try {
				instance = (PerformanceLoggerConfiguration) ((IConfigurations) DIFIoCRegistry.getRegistry()
					.getImplementation(IConfigurations.class)).
					readConfiguration(PerformanceLoggerConfiguration.class);
			} catch (Exception e) {
				instance = null;
			}
		}

		return instance;
	}





	@ConfigIgnore
	public static boolean getLogSlowDatabaseRequestsIfInitialized() {
		// The check is on the field, not on getInstance, so a configuration that was never loaded
		// gives false here without triggering a read.
		return (instance == null ? false : getInstance().getLogSlowDatabaseRequests());
	}

	@ConfigIgnore
	public static Boolean getTrackDatabaseRequestsIfInitialized() {
		// Same guard as above, but the result is boxed, so a loaded instance passes its stored
		// Boolean through unchanged.
		return (instance == null ? Boolean.FALSE : getInstance().getTrackDatabaseRequests());
	}




	/**
	 * The no-argument constructor sets nothing, so every field starts as null.
	 */
	public PerformanceLoggerConfiguration() {
	}


	/**
	 * Defaults are attached to the getters as strings, such as "false" here and "180" or "1000000"
	 * for the purge limits below.
	 */
	@ConfigDefault(value = "false")
	public Boolean getAuditRequests() {
		return auditRequests;
	}

	public void setAuditRequests(Boolean auditRequests) {
		this.auditRequests = auditRequests;
	}

	@ConfigDefault(value = "false")
	public Boolean getAuditRequestsDebugMode() {
		return auditRequestsDebugMode;
	}

	public void setAuditRequestsDebugMode(Boolean auditRequestsDebugMode) {
		this.auditRequestsDebugMode = auditRequestsDebugMode;
	}

	@ConfigDefault(value = "180")
	@ConfigAlias(name="Audit Requests (purge after max age reached)", description="The maximum age in days of entries to keep. When it is reached a purge will begin" +
			" deleting older entries a block at a time until the max limit is reached.")
	public Long getAuditRequestsPurgeMaxDays() {
		return auditRequestsPurgeMaxDays;
	}
	public void setAuditRequestsPurgeMaxDays(Long auditRequestsPurgeMaxDays) {
		this.auditRequestsPurgeMaxDays = auditRequestsPurgeMaxDays;
	}

	/**
	 * This entry-count limit sits beside the age limit above, and each has its own alias text for
	 * the purge it starts.
	 */
	@ConfigDefault(value = "1000000")
	@ConfigAlias(name="Audit Requests (purge after max entries reached)", description="The maximum number of entries to keep. When it is reached a purge will begin" +
			" deleting older entries a block at a time until the max limit is reached.")
	public Long getAuditRequestsPurgeMaxEntries() {
		return auditRequestsPurgeMaxEntries;
	}

	public void setAuditRequestsPurgeMaxEntries(Long auditRequestsPurgeMaxEntries) {
		this.auditRequestsPurgeMaxEntries = auditRequestsPurgeMaxEntries;
	}

	@ConfigDefault(value = "true")
	public Boolean getLogSlowDatabaseRequests() {
		return logSlowDatabaseRequests;
	}
	public void setLogSlowDatabaseRequests(Boolean logSlowDatabaseRequests) {
		this.logSlowDatabaseRequests = logSlowDatabaseRequests;
	}

	@ConfigDefault(value = "true")
	public Boolean getLogSlowRequests() {
		return logSlowRequests;
	}
	public void setLogSlowRequests(Boolean logSlowRequests) {
		this.logSlowRequests = logSlowRequests;
	}

	/**
	 * The default of 200 comes from the annotation; the getter itself returns the stored value,
	 * which is null until set.
	 */
	@ConfigDefault(value = "200")
	public Long getLogSlowRequestsFromDurationInMilisecs() {
		return logSlowRequestsFromDurationInMilisecs;
	}
	public void setLogSlowRequestsFromDurationInMilisecs(Long logSlowRequestsFromDurationInMilisecs) {
		this.logSlowRequestsFromDurationInMilisecs = logSlowRequestsFromDurationInMilisecs;
	}

	@ConfigDefault(value = "10")
	public Long getLogSlowRequestsTimeInSeconds() {
		return logSlowRequestsTimeInSeconds;
	}
	public void setLogSlowRequestsTimeInSeconds(Long logSlowRequestsTimeInSeconds) {
		this.logSlowRequestsTimeInSeconds = logSlowRequestsTimeInSeconds;
	}

	/**
	 * This flag is the value that getTrackDatabaseRequestsIfInitialized returns once the shared
	 * instance exists.
	 */
	@ConfigDefault(value = "true")
	public Boolean getTrackDatabaseRequests() {
		return trackDatabaseRequests;
	}

	public void setTrackDatabaseRequests(Boolean trackDatabaseRequests) {
		this.trackDatabaseRequests = trackDatabaseRequests;
	}

	/**
	 * The default here is "true", like the other tracking and slow-request flags; the two audit
	 * flags default to "false".
	 */
	@ConfigDefault(value = "true")
	public Boolean getTrackRequests() {
		return trackRequests;
	}

	public void setTrackRequests(Boolean trackRequests) {
		this.trackRequests = trackRequests;
	}

}
