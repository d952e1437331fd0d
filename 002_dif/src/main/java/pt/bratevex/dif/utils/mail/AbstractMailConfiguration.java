/*
 * Builds the JavaMail session from the settings a subclass supplies through the IMailConfiguration
 * getters. The session is created once, on the first call, and reused after that. Fixed defaults
 * are set first, then any original configuration map is added, then the extra key=value pairs.
 * Later entries replace earlier ones that have the same key.
 */
package pt.bratevex.dif.utils.mail;

import java.util.Properties;

import javax.mail.Session;

import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.annotations.ConfigIgnore;

/**
 * Provides an abstract implementation for the IMailConfiguration interface.
 */
public abstract class AbstractMailConfiguration implements IMailConfiguration {

	/**
	 * Cached session; it stays null until the first getMailSession call builds it.
	 */
	private Session	mailSession;

	@Override
	@ConfigIgnore
	public Session getMailSession() {
		if (mailSession == null) {
			Properties props = new Properties();

			props.setProperty("mail.transport.protocol", "smtp");
			props.setProperty("mail.store.protocol", "pop3");
			props.setProperty("mail.host", getMailServer());

			if (getMailServerUsername() != null && !"".equals(getMailServerUsername())) {
				props.setProperty("mail.user", getMailServerUsername());
			}
			
			// SMTP authentication is switched on only when a password is set and not empty.
			if (getMailServerPassword() != null && !"".equals(getMailServerPassword())) {
				props.setProperty("mail.smtp.auth", "true");
			} else {
				props.setProperty("mail.smtp.auth", "false");
			}

			props.setProperty("mail.from", getDefaultFromAddress());

			// A port of 0 means no port is set, so the transport's default port is used.
			if (getMailServerPort() != 0) {
				props.setProperty("mail.smtp.port", getMailServerPort() + "");
			}

			// Enable debug logging
			props.put("mail.debug", getDebugEnabled());
			
			// Enable SSL
			props.put("mail.smtp.ssl.enable", getUseSSL());
			
			// These entries can override the defaults above, and the extra configs below can
			// override them in turn.
			if (getOriginalConfs() != null) {
				props.putAll(getOriginalConfs());
			}
			
			// Extra configs are given as comma separated "key=value" pairs
			if (StringUtils.isNotBlank(getMailServerExtraConfigs())) {
				try {
					String[] pairs = getMailServerExtraConfigs().split(",");
					
					if (pairs != null && pairs.length > 0) {
						for (String pair : pairs) {
							// A pair without '=' is skipped; for example, "mail.smtp.timeout=5000"
							// stores the key mail.smtp.timeout with the value 5000.
							String[] value = pair.split("=");
							if (value != null && value.length > 1) {
								props.put(value[0], value[1]);
							}
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			DIFLogger.getLogger().debug(props.keySet());
			mailSession = Session.getInstance(props);
		}

		return mailSession;
	}
	
	public AbstractMailConfiguration() {
		this.mailSession = null;
	}
}
