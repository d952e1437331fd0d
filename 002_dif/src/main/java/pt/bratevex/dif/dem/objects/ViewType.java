package pt.bratevex.dif.dem.objects;

/**
 * Whether a view renders normal content or an error page.
 */
public enum ViewType {

	/** Error view type */
	ERROR,

	/** Normal view type */
	NORMAL
}
