package pt.bratevex.dif.utils.mail;

import java.util.HashMap;
import java.util.Map;

import javax.mail.MessagingException;

import pt.bratevex.dif.pools.AbstractAction;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * A mail to be sent by an actions pool (see MailMemoryPool). Execution sends it through the
 * MailSender, from the configured default address, trying up to the configured number of attempts.
 */
public class MailAction extends AbstractAction {

	private static final long serialVersionUID = 3874012295631471520L;

	private String addressTo;

	private String body;

	/**
	 * Transient, as the sender is not serializable: when not set, the shared MailSender instance is
	 * used.
	 */
	private transient MailSender mailSenderInstance;

	private String subject;

	private MailType type;

	/**
	 * Sends the mail. A failed attempt is retried after the configured wait until
	 * MaxAttemptsUntilFail attempts were made; the last failure is thrown, so the action ends FAILED
	 * with its exception. With mail sending disabled the message is built but not sent, and with the
	 * debug email mode active it goes to the debug address only.
	 */
	@Override
	protected AbstractAction doExecute() throws Exception {
		MailSender sender = getMailSenderInstance();
		IMailConfiguration configuration = sender.getConfiguration();

		boolean simulateOnly = Boolean.TRUE.equals(configuration.getDisableMailSending());
		String debugDestinationMail = Boolean.TRUE.equals(configuration.getDebugEmail()) ? configuration.getDebugEmailAddress() : null;
		Long maxAttempts = configuration.getMaxAttemptsUntilFail();
		long attempt = 0;

		while (true) {
			attempt++;
			try {
				sender.sendEmail(type, null, addressTo, null, null, subject, body, null, null, simulateOnly, debugDestinationMail);

				return this;
			} catch (MessagingException e) {
				if (maxAttempts == null || attempt >= maxAttempts) {
					throw e;
				}
				Long waitTime = configuration.getMaxAttemptsWaitTimeBetweenAttempts();
				if (waitTime != null && waitTime > 0) {
					Thread.sleep(waitTime);
				}
			}
		}
	}

	public void setAddressTo(String addressTo) {
		this.addressTo = addressTo;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public MailSender getMailSenderInstance() throws ConfigurationException {
		if (mailSenderInstance == null) {
			mailSenderInstance = MailSender.getInstance();
		}
		return mailSenderInstance;
	}

	public void setMailSenderInstance(MailSender mailSenderInstance) {
		this.mailSenderInstance = mailSenderInstance;
	}

	@Override
	public Map<String, Object> getProperties() {
		Map<String, Object> properties = new HashMap<String, Object>();

		properties.put("addressTo", addressTo);
		properties.put("body", body);
		properties.put("subject", subject);
		properties.put("type", type);

		return properties;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setType(MailType type) {
		this.type = type;
	}
}
