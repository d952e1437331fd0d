/*
 * Defines six public static string constants, each named as a group, so that code elsewhere can
 * refer to a shared value instead of repeating the literal.
 */
package pt.bratevex.dif.utils;

public class DIFConstants {

	public static final String	ADMINISTRATORS_GROUP			= "Administrators";
	public static final String	COMPLAINTS_BO_GROUP				= "ComplaintsBackOffice";
	public static final String	DOCUMENT_VALIDATOR_GROUP	= "DocumentValidators";
	public static final String	FORUNS_BO_GROUP						= "ForunsBackOffice";
	public static final String	NEWS_MANAGEMENT_GROUP			= "NewsManagement";
	/**
	 * Unlike the other values, this one begins lowercase; a case-sensitive comparison would not
	 * match a differently cased spelling.
	 */
	public static final String	WORKFLOW_VIRTUAL_USER_GROUP		= "workflowVirtualUsers";
}
