/*
 * Runs three sanity checks on the mail setup reached through the MailSender singleton: the
 * required server and sender address, the optional login credentials, and a real send through the
 * mail memory pool. Each check collects the names of problem fields into a list separated by ", ",
 * trims the last separator and wraps the text in a TestResult. The send check lowers the
 * configuration's attempt limit to 1 for the send, then puts the old value back.
 */
package pt.bratevex.dif.utils.mail.sanitycheck;

import pt.bratevex.dif.pools.ActionStatus;
import pt.bratevex.dif.sanitycheck.AbstractSanityCheckTestSuite;
import pt.bratevex.dif.sanitycheck.ExecutionResult;
import pt.bratevex.dif.sanitycheck.TestResult;
import pt.bratevex.dif.sanitycheck.annotations.SanityCheckTest;
import pt.bratevex.dif.utils.mail.MailAction;
import pt.bratevex.dif.utils.mail.MailMemoryPool;
import pt.bratevex.dif.utils.mail.MailSender;
import pt.bratevex.dif.utils.mail.MailType;
import pt.bratevex.utils.config.ConfigurationException;

public class CheckMail extends AbstractSanityCheckTestSuite {

	public CheckMail() {

	}

	/**
	 * Verify mail configuration
	 * 
	 * @return
	 * @throws ConfigurationException
	 */
	@SanityCheckTest
	public TestResult test1MailConfiguration() throws ConfigurationException {
		MailSender mailSender = MailSender.getInstance();

		String errorMessage = "";
		TestResult result = null;

		// A null or empty value counts as missing; blank-but-spaced values pass.
		if (mailSender.getConfiguration().getMailServer() == null
		        || "".equals(mailSender.getConfiguration().getMailServer())) {
			errorMessage += "MailServer, ";
		}
		if (mailSender.getConfiguration().getDefaultFromAddress() == null
		        || "".equals(mailSender.getConfiguration().getDefaultFromAddress())) {
			errorMessage += "DefaultFromAddress, ";
		}
		if (!"".equals(errorMessage)) {

			// Remove last comma
			errorMessage = errorMessage.substring(0, errorMessage.length() - 2);
			// Error Message
			errorMessage += " has configuration problems check in [CONFS]/Digi Utils/mail.";
			result = new TestResult(ExecutionResult.FAILED);
			result.setErrorMessage(errorMessage);
		} else {
			result = new TestResult(ExecutionResult.PASSED);
		}

		return result;
	}

	/**
	 * Verify mail authentication configuration
	 * 
	 * @return
	 * @throws ConfigurationException
	 */
	@SanityCheckTest
	public TestResult test2MailAuthenticationConfiguration() throws ConfigurationException {
		MailSender mailSender = MailSender.getInstance();

		String errorMessage = "";
		TestResult result = null;

		// Only the empty string is flagged here; a null username or password is not reported.
		if ("".equals(mailSender.getConfiguration().getMailServerUsername())) {
			errorMessage += "MailServerUsername, ";
		}
		if ("".equals(mailSender.getConfiguration().getMailServerPassword())) {
			errorMessage += "MailServerPassword, ";
		}

		if (!"".equals(errorMessage)) {

			// Remove last comma
			errorMessage = errorMessage.substring(0, errorMessage.length() - 2);
			// Error Message
			errorMessage += " with empty value. This could be a problem if you server has authentication or some restritions."
			        + " If you don't need authenticantion bether keep #/Default/Value#. Check [CONFS]/Digi Utils/mail.";
			// Missing credentials give a WARNING, not FAILED, since servers without authentication
			// need none.
			result = new TestResult(ExecutionResult.WARNING);
			result.setErrorMessage(errorMessage);
		} else {
			result = new TestResult(ExecutionResult.PASSED);
		}

		return result;
	}

	/**
	 * Verify mail sending
	 * 
	 * @return
	 * @throws ConfigurationException
	 */
	@SanityCheckTest
	public TestResult test3MailSend() throws ConfigurationException {
		MailSender mailSender = MailSender.getInstance();

		String errorMessage = "";
		TestResult result = null;

		MailAction mailAction = new MailAction();
		mailAction.setSubject("Mail Sanity Check");
		mailAction.setMailSenderInstance(mailSender);
		// The test mail goes to the default sender address, so that address must also be able to
		// receive mail.
		mailAction.setAddressTo(mailSender.getConfiguration().getDefaultFromAddress());
		mailAction.setType(MailType.HTML);
		mailAction.setBody("Mail Sanity Check");
		Long maxAttempts = mailAction.getMailSenderInstance().getConfiguration().getMaxAttemptsUntilFail();
		// Caps retries at one attempt so a broken setup fails fast instead of retrying while the
		// check waits; a limit of 1 or less is left as is.
		if (maxAttempts > 1) {
			mailAction.getMailSenderInstance().getConfiguration().setMaxAttemptsUntilFail(1L);
		}
		// Blocks until the pool has processed the action and returns it with its final status.
		mailAction = (MailAction) MailMemoryPool.getPool().executeActionWait(mailAction);
		if (maxAttempts > 1) {
			mailAction.getMailSenderInstance().getConfiguration().setMaxAttemptsUntilFail(maxAttempts);
		}

		// Verify if failed
		if (mailAction.getStatus().equals(ActionStatus.FAILED)) {
			// Only FAILED is treated as an error; any other final status passes the check.
			errorMessage += mailAction.getReason() + " | " + mailAction.getReasonException();
		}

		if (!"".equals(errorMessage)) {
			result = new TestResult(ExecutionResult.FAILED);
			result.setErrorMessage(errorMessage);
		} else {
			result = new TestResult(ExecutionResult.PASSED);
		}

		return result;
	}
}
