/*
 * Two mail content formats to choose between: HTML or plain text.
 */
package pt.bratevex.dif.utils.mail;

public enum MailType {
	HTML,
	PLAIN_TEXT
}
