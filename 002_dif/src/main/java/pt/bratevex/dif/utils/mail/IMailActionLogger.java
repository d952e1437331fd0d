/*
 * Declares the single callback that records a MailAction after it is built.
 */
package pt.bratevex.dif.utils.mail;

public interface IMailActionLogger {

	public void logMailAction(MailAction mailAction);

}
