/*
 * Declares two license edition constants, PREMIUM and STANDARD.
 */
package pt.bratevex.dif.dem.objects;

public enum LicenseEditionType {

	PREMIUM,
	STANDARD,

}
