/*
 * Declares five recorded activity kinds, from EXCEPTION through SQL_ERROR.
 */
package pt.bratevex.dif.flightrecorder;

public enum ActivityType {

	EXCEPTION, LOG, REQUEST, SQL, SQL_ERROR

}
