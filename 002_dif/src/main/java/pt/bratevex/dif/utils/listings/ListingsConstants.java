/*
 * Shared listing constants: single-character sort direction codes and numeric codes for summary
 * kinds.
 */
package pt.bratevex.dif.utils.listings;

public class ListingsConstants {
	
	public final static Character     SORT_ASCENDING    = new Character('A');
	public final static Character     SORT_DESCENDING   = new Character('D');
	public final static Long          SUMMARY_AVERAGE   = 1L;
	public final static Long          SUMMARY_SUM       = 0L;

}
