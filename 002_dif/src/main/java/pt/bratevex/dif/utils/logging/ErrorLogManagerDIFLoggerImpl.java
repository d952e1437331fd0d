package pt.bratevex.dif.utils.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;

import pt.bratevex.dif.utils.mail.MailSender;
import pt.bratevex.dif.utils.mail.MailType;
import pt.bratevex.dif.utils.templates.TemplateUtils;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.StringUtils;

/**
 * 
 * Log Error to specify log and notify administrators of error Depends on
 * {@link DIFLogger}
 * 
 */
public class ErrorLogManagerDIFLoggerImpl implements IErrorLogManager {

	public ErrorLogManagerDIFLoggerImpl() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pt.bratevex.dif.utils.logging.IErrorLogManager#logError(java.lang.String
	 * , java.lang.String, java.lang.Exception)
	 */
	@Override
	public void logError(String applicationName, String processName, Exception e) {

		String errorMessage = "";
		StringWriter errors = new StringWriter();
		// The stack trace is rendered to text so that the string overload can log it along with
		// the names. A null exception throws here.
		e.printStackTrace(new PrintWriter(errors));
		errorMessage += "Exception: " + errors.toString() + "\n";

		logError(applicationName, processName, errorMessage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pt.bratevex.dif.utils.logging.IErrorLogManager#logError(java.lang.String
	 * , java.lang.String, java.lang.String)
	 */
	@Override
	public void logError(String applicationName, String processName, String errorDescription) {
		DIFLogger
				.getLogger()
				.error("AplicationName: " + applicationName + " - ProcessName: " + processName + " - ErrorDescription: "
						+ errorDescription);

		// Mail goes out only when the address, body and subject are all non-blank. Otherwise the
		// error is only logged. The mail carries the configured body, with ${applicationName}
		// replaced, not the error description.
		if (!StringUtils.isBlank(LoggingConfiguration.getInstance().getErrorLogEmailAddress())
				&& !StringUtils.isBlank(LoggingConfiguration.getInstance().getErrorLogEmailBody())
				&& !StringUtils.isBlank(LoggingConfiguration.getInstance().getErrorLogEmailSubject())) {
			try {
				MailSender.getInstance().sendEmail(
						MailType.PLAIN_TEXT,
						MailSender.getInstance().getConfiguration().getDefaultFromAddress(),
						LoggingConfiguration.getInstance().getErrorLogEmailAddress(),
						null,
						null,
						LoggingConfiguration.getInstance().getErrorLogEmailSubject(),
						TemplateUtils.parseTemplateLine(LoggingConfiguration.getInstance().getErrorLogEmailBody(),
								Collections.singletonMap("applicationName", applicationName)),
						null, null, null, true,
						false, null);
			} catch (Exception e1) {
				// Send failures are logged at INFO and swallowed, so a mail problem never escapes
				// from error logging.
				DIFLogger.getLogger().log(LogLevel.INFO, "Error sending Email in ErrorLogManager" + e1);
			}
		}
	}
}
