/*
 * Holds the mail settings for the "mail" section of the "Digi Utils" configuration, and keeps one
 * shared copy for the whole process. The first call to getInstance reads the typed object through
 * ConfigurationsProvider, then stores the raw Properties of the same section through
 * getConfigurations(). Each getter carries its default and, for some, a display name for the
 * configuration tooling. The setters let the reader fill the fields. writeConfiguration saves the
 * current values back through the same IConfigurations that getConfigurations() returns.
 */
package pt.bratevex.dif.utils.mail;

import java.util.Properties;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.ConfigurationsProvider;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigAlias;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigSectionID;
import pt.bratevex.utils.config.annotations.ConfigVirtualPathForNode;

/**
 * The ID, section and path here must match CONFIG_ID and CONFIG_SECTION_ID below. getInstance uses
 * those constants for the raw Properties read, so a mismatch would store another section's values
 * as the original ones.
 */
@ConfigID("Digi Utils")
@ConfigSectionID("mail")
@ConfigVirtualPathForNode("dif2/Mail")
public class MailConfiguration extends AbstractMailConfiguration {
    
	
	public static final String CONFIG_ID         = "Digi Utils";
	public static final String CONFIG_SECTION_ID = "mail";
	
	/**
	 * Stays null until the first getInstance call. After that it is returned as is, so later
	 * changes to the stored configuration are not read again.
	 */
	private static MailConfiguration instance = null;

	/**
	 * Get configuration instance
	 * @return the mail configuration instance
	 * @throws ConfigurationException
	 */
	@ConfigIgnore
	public static IMailConfiguration getInstance() throws ConfigurationException {
		// Two reads in a fixed order. The typed read builds the object first, then the raw read
		// goes through that object's getConfigurations(). The raw read needs a live instance, so
		// it cannot come before the typed read.
		if (instance == null) {
			// The cast assumes readConfiguration returns a MailConfiguration for this class. A
			// different type would throw ClassCastException before instance is usable.
			instance = (MailConfiguration) ConfigurationsProvider.getConfigurations().
				readConfiguration( MailConfiguration.class );
			
			// The raw Properties keep the values as the source holds them, beside the typed fields
			// filled by the first read.
			instance.setOriginalConfs(
					instance.getConfigurations().readConfiguration(CONFIG_ID, CONFIG_SECTION_ID)
				);
		}

		return instance;
		
	}

	/**
	 * Boolean and Long fields stay null until the configuration read fills them. The int fields
	 * start at 0 instead.
	 */
	private Boolean             debugEmail;
	private String              debugEmailAddress;
	private Boolean				disableMailSending;
	private IConfigurations 	configurations;
	private String              debugEnabled;
	private String              defaultFromAddress;
	private String              encoding;
	private Long                executedActionsPurgeTime;
	private Long			    expirationMonitorInterval;
	private Long                expirationTime;
	private Long                expiredActionsPurgeTime;
	private int                 gapBetweenMails;
	private Long                inExecutionActionsFailTime;
	private int                 limitMaxEmails;
	private int                 limitTimeInterval;
	private String              mailServer;
	private String              mailServerExtraConfigs;
	private String              mailServerPassword;
	private int                 mailServerPort;
	private String              mailServerUsername;
	private Long                maxAttemptsUntilFail;
	private Long                maxAttemptsWaitTimeBetweenAttempts;
	private Properties			originalConfs = null;
	private Boolean             useSSL;
	
	/**
	 * Package-private and not bound to any annotated accessor in this class.
	 */
	String overrideMailDestinationTo;
	
	@Override
	@ConfigIgnore
	public IConfigurations getConfigurations() {
		// Lazy lookup from the IoC registry, unless setConfigurations supplied one first. That
		// registry is a different entry point from the ConfigurationsProvider used in getInstance.
		if (this.configurations == null){
			this.configurations = DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class);
		}
		return this.configurations;
	}

	@Override
	public void setConfigurations(IConfigurations configurations) {
		this.configurations = configurations;
	}

	@Override
	@ConfigIgnore
	public IMailConfiguration getCurrentInstance () throws ConfigurationException {
		return MailConfiguration.getInstance();
	}
	
	/**
	 * @return Whether the debug email mode is active
	 * With this mode enabled all messages will be sent to the debug destination email 
	 */
	@Override
	@ConfigDefault("false")
	@ConfigAlias(
			name = "Debug destination email active",
			description = "With this mode enabled all mails will be sent to the debug destination email provided."
		)
	public Boolean getDebugEmail() {
		return this.debugEmail;
	}
	
	@Override
	public void setDebugEmail(Boolean debugEmail) {
		this.debugEmail = debugEmail;
	}

	/**
	 * @return the debug destination email
	 * The destination email for debug purposes. Used when this mode is set to active
	 */
	@Override
	@ConfigDefault("")
	@ConfigAlias(
			name = "Debug destination email",
			description = "The destination email for debug purposes. Only used when this mode is set to active."
		)
	public String getDebugEmailAddress() {
		return this.debugEmailAddress;
	}
	
	@Override
	public void setDebugEmailAddress(String defaultDestinationEmail) {
		this.debugEmailAddress = defaultDestinationEmail;
	}
	
	/**
	 * @return the debugEnabled
	 */
	@Override
	@ConfigDefault("false")
	public String getDebugEnabled() {
		return this.debugEnabled;
	}

	@Override
	public void setDebugEnabled(String debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	@Override
	@ConfigDefault("no-reply@company.com")
	public String getDefaultFromAddress() {
		return defaultFromAddress;
	}

	@Override
	public void setDefaultFromAddress(String defaultFromAddress) {
		this.defaultFromAddress = defaultFromAddress;
	}

	/**
	 * @return Whether to disable the sending of new emails for this pool
	 */
	@Override
	@ConfigDefault("false")
	@ConfigAlias(
			name = "Disable mails",
			description = "Disable all mails from this pool. All mails will not be sent but the poll will report them as successfully sent.<br/>"
					+ "FOR TESTING PURPOSES ONLY!"
	)
	public Boolean getDisableMailSending() {
		return disableMailSending;
	}

	@Override
	public void setDisableMailSending(Boolean disableMailSending) {
		this.disableMailSending = disableMailSending;
	}
	
	@Override
	@ConfigDefault("ISO-8859-1")
	public String getEncoding() {
		return encoding;
	}

	@Override
	public void setEncoding(String enconding) {
		this.encoding = enconding;
	}

	@Override
	@ConfigDefault("259200")
	public Long getExecutedActionsPurgeTime() {
		return executedActionsPurgeTime;
	}
	
	@Override
	public void setExecutedActionsPurgeTime(Long executedActionsPurgeTime) {
		this.executedActionsPurgeTime = executedActionsPurgeTime;
	}

	@Override
	@ConfigDefault("300000")
	public Long getExpirationMonitorInterval() {
		return this.expirationMonitorInterval;
	}
		
	@Override
	public void setExpirationMonitorInterval(Long expirationMonitorInterval) {
		this.expirationMonitorInterval = expirationMonitorInterval;
	}

	@Override
	@ConfigDefault("259200")
	public Long getExpirationTime() {
		return expirationTime;
	}

	@Override
	public void setExpirationTime(Long expirationTime) {
		this.expirationTime = expirationTime;
	}
	
	@Override
	@ConfigDefault("259200")
	public Long getExpiredActionsPurgeTime() {
		return expiredActionsPurgeTime;
	}
	
	@Override
	public void setExpiredActionsPurgeTime(Long expiredActionsPurgeTime) {
		this.expiredActionsPurgeTime = expiredActionsPurgeTime;
	}

	@Override
	@ConfigDefault("0")
	public int getGapBetweenMails() {
		return this.gapBetweenMails;
	}
	
	@Override
	public void setGapBetweenMails(int gapBetweenMails) {
		this.gapBetweenMails = gapBetweenMails;
	}
	
	/**
	 * @return Defines the limit of time in the pool cycle after a email is failed if still in execution
	 */
	@Override
	@ConfigDefault("7200")
	public Long getInExecutionActionsFailTime() {
		return inExecutionActionsFailTime;
	}
	
	@Override
	public void setInExecutionActionsFailTime(Long inExecutionActionsFailTime) {
		this.inExecutionActionsFailTime = inExecutionActionsFailTime;
	}
	
	/**
	 * @return Defines the number of emails to send in a time interval.<br/>
	 * 0 - Means that no limit is defined for this pool
	 */
	@Override
	@ConfigDefault("0")
	public int getLimitMaxEmails() {
		return limitMaxEmails;
	}
	
	@Override
	public void setLimitMaxEmails(int limitMaxEmails) {
		this.limitMaxEmails = limitMaxEmails;
	}
	
	/**
	 * @return Defines the time interval in SECONDS in which the number of emails is validated with the one defined in {@link #getLimitMaxEmails()}
	 */
	@Override
	@ConfigDefault("0")
	public int getLimitTimeInterval() {
		return limitTimeInterval;
	}
	
	@Override
	public void setLimitTimeInterval(int limitTimeInterval) {
		this.limitTimeInterval = limitTimeInterval;
	}
	
	@Override
	@ConfigDefault("smtp.mailhost.example")
	public String getMailServer() {
		return mailServer;
	}
	
	@Override
	public void setMailServer(String mailServer) {
		this.mailServer = mailServer;
	}
	
	/**
	 * The default is one string of comma-separated key=value entries, each a mail.smtp property:
	 * three 20000 timeouts, STARTTLS on and the TLS protocol setting. Other entries must keep that
	 * key=value,key=value shape.
	 */
	@Override
	@ConfigDefault("mail.smtp.connectiontimeout=20000,mail.smtp.timeout=20000,mail.smtp.writetimeout=20000,mail.smtp.starttls.enable=true,mail.smtp.ssl.protocols=TLSv1.2")
	@ConfigAlias(
			name = "Mail Extra Configurations",
			description = "Mail Extra Configurations, for more details click <a href=\"https://javaee.github.io/javamail/docs/api/com/sun/mail/smtp/package-summary.html\" target=\"_blank\"class=\"externalink\">were</a>"
			)
	public String getMailServerExtraConfigs() {
		return mailServerExtraConfigs;
	}

	@Override
	public void setMailServerExtraConfigs(String mailServerExtraConfigs) {
		this.mailServerExtraConfigs = mailServerExtraConfigs;
	}

	@Override
	public String getMailServerPassword() {
		return mailServerPassword;
	}

	@Override
	public void setMailServerPassword(String mailServerPassword) {
		this.mailServerPassword = mailServerPassword;
	}

	@Override
	public int getMailServerPort() {
		return mailServerPort;
	}

	@Override
	public void setMailServerPort(int mailServerPort) {
		this.mailServerPort = mailServerPort;
	}
	
	@Override
	public String getMailServerUsername() {
		return mailServerUsername;
	}
	
	@Override
	public void setMailServerUsername(String mailServerUsername) {
		this.mailServerUsername = mailServerUsername;
	}
	
	/**
	 * @return Defines the number of attempts to try to send a email. If it fails at the last try, the email will be TOTALLY failed
	 */
	@Override
	@ConfigDefault("5")
	public Long getMaxAttemptsUntilFail() {
		return maxAttemptsUntilFail;
	}

	@Override
	public void setMaxAttemptsUntilFail(Long maxAttemptsUntilFail) {
		this.maxAttemptsUntilFail = maxAttemptsUntilFail;
	}

	/**
	 * @return Defines the time in miliseconds in which the poll should wait between attempts
	 */
	@Override
	@ConfigDefault("5000")
	public Long getMaxAttemptsWaitTimeBetweenAttempts() {
		return maxAttemptsWaitTimeBetweenAttempts;
	}
	
	
	public void setMaxAttemptsWaitTimeBetweenAttempts(Long maxAttemptsWaitTimeBetweenAttempts) {
		this.maxAttemptsWaitTimeBetweenAttempts = maxAttemptsWaitTimeBetweenAttempts;
	}

	@Override
	@ConfigIgnore
	public Properties getOriginalConfs() {
		return originalConfs;
	}
	
	@Override
	public void setOriginalConfs(Properties originalConfs) {
		this.originalConfs = originalConfs;
	}
	
	@Override
	@ConfigDefault("false")
	public Boolean getUseSSL() {
		return useSSL;
	}

	@Override
	public void setUseSSL(Boolean useSSL) {
		this.useSSL = useSSL;
	}
	
	@Override
	public void writeConfiguration() throws Exception {
		// Passes this object to the IConfigurations from getConfigurations(), lazily taken from
		// the IoC registry if needed. Values set on this instance are therefore what gets
		// persisted. The stored originalConfs are not refreshed by this call.
		this.getConfigurations().writeConfiguration(this);
	}
}
