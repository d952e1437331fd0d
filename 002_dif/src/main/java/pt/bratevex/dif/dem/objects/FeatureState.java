package pt.bratevex.dif.dem.objects;

/**
 * Possible feature states to load or not to load;
 *
 */
public enum FeatureState {

	/**
	 * follow default behaviour - feature is loaded, unless there is a feature
	 * explicitly or implicitly set to OFF with it as a required feature
	 */
	DEFAULT,

	/* feature is never loaded */
	OFF,

	/**
	 * feature is always loaded, unless there is a feature explicitly or
	 * implicitly set to OFF with it as a required feature
	 */
	ON
}
