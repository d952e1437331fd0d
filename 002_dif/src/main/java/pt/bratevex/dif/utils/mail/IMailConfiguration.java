/*
 * Describes the mail settings as bean-style getter and setter pairs: SMTP server, port,
 * credentials and SSL, sender address and encoding, debug redirection, sending limits, and the
 * expiry, purge and failure times of queued mail actions. getCurrentInstance hands out the
 * configuration in use and writeConfiguration persists the values. Most settings are boxed types
 * that may be null. The exceptions are the gap, limit and port settings, which are primitives.
 */
package pt.bratevex.dif.utils.mail;

import java.util.Properties;

import javax.mail.Session;

import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigIgnore;

public interface IMailConfiguration {

	public IConfigurations getConfigurations();

	public void setConfigurations(IConfigurations configurations);

	/**
	 * Fails with ConfigurationException when the configuration cannot be obtained, so callers must
	 * handle that checked exception.
	 */
	public IMailConfiguration getCurrentInstance() throws ConfigurationException;

	public Boolean getDebugEmail();

	public void setDebugEmail(Boolean debugEmail);

	public String getDebugEmailAddress();

	public void setDebugEmailAddress(String debugEmailAddress);

	public String getDebugEnabled();

	public void setDebugEnabled(String debugEnabled);

	public String getDefaultFromAddress();

	public void setDefaultFromAddress(String defaultFromAddress);

	public Boolean getDisableMailSending();

	public void setDisableMailSending(Boolean disableMailSending);

	public String getEncoding();

	public void setEncoding(String encoding);

	/**
	 * MailMemoryPool copies this value, the expiration and expired-purge times and the
	 * in-execution fail time only when it first builds its shared pool. Later changes made through
	 * these setters are therefore not copied into that pool.
	 */
	public Long getExecutedActionsPurgeTime();

	public void setExecutedActionsPurgeTime(Long executedActionsPurgeTime);

	public Long getExpirationMonitorInterval();

	public void setExpirationMonitorInterval(Long expirationMonitorInterval);

	public Long getExpirationTime();

	public void setExpirationTime(Long expirationTime);

	public Long getExpiredActionsPurgeTime();

	public void setExpiredActionsPurgeTime(Long expiredActionsPurgeTime);

	/**
	 * Primitive int, so unlike the boxed settings it can never be null.
	 */
	public int getGapBetweenMails();

	public void setGapBetweenMails(int gapBetweenMails);

	public Long getInExecutionActionsFailTime();

	public void setInExecutionActionsFailTime(Long inExecutionActionsFailTime);

	public int getLimitMaxEmails();

	public void setLimitMaxEmails(int limitMaxEmails);

	public int getLimitTimeInterval();

	public void setLimitTimeInterval(int limitTimeInterval);

	public String getMailServer();

	public void setMailServer(String mailServer);

	public String getMailServerPassword();

	public void setMailServerPassword(String mailServerPassword);

	public int getMailServerPort();

	public void setMailServerPort(int mailServerPort);

	public String getMailServerUsername();

	public void setMailServerUsername(String mailServerUsername);

	public Long getMaxAttemptsUntilFail();

	public void setMaxAttemptsUntilFail(Long maxAttemptsUntilFail);

	/**
	 * Unlike the other numeric settings, this one has no matching setter in the interface.
	 */
	public Long getMaxAttemptsWaitTimeBetweenAttempts();

	/**
	 * Carries ConfigIgnore, as getMailSession does, which sets it apart from the plain settings.
	 */
	@ConfigIgnore
	public Properties getOriginalConfs();

	public void setOriginalConfs(Properties originalConfs);

	public Boolean getUseSSL();

	public void setUseSSL(Boolean useSSL);

	/**
	 * Declared to throw any Exception, so callers must catch or propagate checked failures.
	 */
	public void writeConfiguration() throws Exception;


	/**
	 * @return the JavaMail session built from these settings
	 */
	@ConfigIgnore
	public Session getMailSession();

	/**
	 * @return comma separated "key=value" JavaMail properties applied last
	 */
	public String getMailServerExtraConfigs();

	public void setMailServerExtraConfigs(String mailServerExtraConfigs);
}
