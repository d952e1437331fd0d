/*
 * Holds the error-handling settings for the "dif2" configuration, section "ErrorHandling".
 * getInstance gets the IConfigurations implementation from DIFIoCRegistry and asks it to fill in
 * an instance of this class. The annotations on the getters give each setting its default value,
 * and for the two purge limits a display name and description. Callers read the settings through
 * the plain getters on the shared instance.
 */
package pt.bratevex.dif.startup;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigAlias;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigSectionID;

@ConfigID("dif2")
@ConfigSectionID("ErrorHandling")
public class DIFErrorHandingConfiguration {

	/**
	 * Shared instance that getInstance caches; it stays null until a read succeeds.
	 */
	private static DIFErrorHandingConfiguration instance = null;

	private boolean allowCustomDestinationMail;
	private boolean allowReportIssue;
	private boolean allowViewErrorDetails;
	private boolean automaticReportIssue;
	private Long errorLogTablePurgeMaxEntries;
	private Long errorLogTablePurgeMaxDays;
	private String reportIssueDestinationMail;
	private String reportIssueDestinationMailControlledEnvirionment;

	public DIFErrorHandingConfiguration() {
	}

	/**
	 * ConfigIgnore keeps this static getter, whose name looks like a property accessor, out of the
	 * settings.
	 */
	@ConfigIgnore
	public static DIFErrorHandingConfiguration getInstance() {
		// Only the first successful read fills the cache, so later calls return the same object
		// without reading again.
		if (instance == null) {
			try {
				IConfigurations configsManager = (IConfigurations) DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class);
				instance = (DIFErrorHandingConfiguration) configsManager.readConfiguration(DIFErrorHandingConfiguration.class);
			} catch (Exception e) {
				instance = null;
			}
		}
		return instance;
	}

	/**
	 * Both purge limits use boxed Long, so they can be null if nothing sets them. The described
	 * purge removes older entries a block at a time until the limit holds. The defaults are 180
	 * days here and 100000 entries below.
	 */
	@ConfigAlias(name = "Error log table (purge after max age reached)", description = "The maximum age in days of entries to keep. When it is reached a purge will begin deleting older entries a block at a time until the max limit is reached.")
	@ConfigDefault("180")
	public Long getErrorLogTablePurgeMaxDays() {
		return errorLogTablePurgeMaxDays;
	}

	public void setErrorLogTablePurgeMaxDays(Long errorLogTablePurgeMaxDays) {
		this.errorLogTablePurgeMaxDays = errorLogTablePurgeMaxDays;
	}

	@ConfigAlias(name = "Error log table (purge after max entries reached)", description = "The maximum number of entries to keep. When it is reached a purge will begin deleting older entries a block at a time until the max limit is reached.")
	@ConfigDefault("100000")
	public Long getErrorLogTablePurgeMaxEntries() {
		return errorLogTablePurgeMaxEntries;
	}

	public void setErrorLogTablePurgeMaxEntries(Long errorLogTablePurgeMaxEntries) {
		this.errorLogTablePurgeMaxEntries = errorLogTablePurgeMaxEntries;
	}

	/**
	 * There are two report destinations, a general one and one for a controlled environment, each
	 * with its own string default.
	 */
	@ConfigDefault("support@somedomain.example")
	public String getReportIssueDestinationMail() {
		return reportIssueDestinationMail;
	}

	public void setReportIssueDestinationMail(String reportIssueDestinationMail) {
		this.reportIssueDestinationMail = reportIssueDestinationMail;
	}

	@ConfigDefault("helpdesk@vendor.example")
	public String getReportIssueDestinationMailControlledEnvirionment() {
		return reportIssueDestinationMailControlledEnvirionment;
	}

	public void setReportIssueDestinationMailControlledEnvirionment(
			String reportIssueDestinationMailControlledEnvirionment) {
		this.reportIssueDestinationMailControlledEnvirionment = reportIssueDestinationMailControlledEnvirionment;
	}

	/**
	 * Of the four boolean switches, only allowViewErrorDetails defaults to true; the other three
	 * default to false.
	 */
	@ConfigDefault("false")
	public boolean isAllowCustomDestinationMail() {
		return allowCustomDestinationMail;
	}

	public void setAllowCustomDestinationMail(boolean allowCustomDestinationMail) {
		this.allowCustomDestinationMail = allowCustomDestinationMail;
	}

	@ConfigDefault("false")
	public boolean isAllowReportIssue() {
		return allowReportIssue;
	}

	public void setAllowReportIssue(boolean allowReportIssue) {
		this.allowReportIssue = allowReportIssue;
	}

	@ConfigDefault("true")
	public boolean isAllowViewErrorDetails() {
		return allowViewErrorDetails;
	}

	public void setAllowViewErrorDetails(boolean allowViewErrorDetails) {
		this.allowViewErrorDetails = allowViewErrorDetails;
	}

	@ConfigDefault("false")
	public boolean isAutomaticReportIssue() {
		return automaticReportIssue;
	}

	public void setAutomaticReportIssue(boolean automaticReportIssue) {
		this.automaticReportIssue = automaticReportIssue;
	}

}
