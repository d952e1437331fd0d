/*
 * Declares how a MailAction is made from request parameters plus process, application and
 * business-user names.
 */
package pt.bratevex.dif.utils.mail;

import java.util.Map;

public interface IMailActionBuilder {

	public MailAction buildMailAction(Map<String, String> parameters, String processName, String applicationName, String businessUser);

}
