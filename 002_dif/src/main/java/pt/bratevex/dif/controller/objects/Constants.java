/*
 * Declares two public string constants that this class never uses itself.
 */
package pt.bratevex.dif.controller.objects;

public class Constants
{

    public static final String BOXNET_TOTALS                  = "BOXnetTotals";

    public static final String INVALID_BROWSER_ACCEPTED       = "INVALID_BROWSER_ACCEPTED";

}
