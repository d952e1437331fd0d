package pt.bratevex.dif.features;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.ioc.DIFIoCRegistry;

/**
 * <p>
 * This class defines the DIF features. Each DIF feature is an optional part of the DIF core layer. Each feature is
 * composed by a list of possible features implementations.
 * </p>
 * 
 */
public class DIFFeatures {

	public DIFFeatures(){
	}

	/**
	 * <p>
	 * Gets the current active feature implementation on a given feature.
	 * </p>
	 * 
	 * @param difFeatureInterface
	 *          Feature's interface to check against
	 * 
	 * @return The instance of the IDIFFeature that is actually active on a given interface null if no feature
	 *         implementation active
	 */
	public static IDIFFeature getActiveImplementation(Class<? extends IDIFFeature> difFeatureInterface){
		IDIFFeature featureImplementation = null;

		// The first active implementation in registry order wins, and any other active ones are
		// ignored. Returns null when none is active or the interface is null, since
		// getImplementations then yields an empty list.
		for (IDIFFeature iDIFFeature : getImplementations(difFeatureInterface)) {
			if (iDIFFeature.isActive()) {
				featureImplementation = iDIFFeature;
				break;
			}
		}

		return featureImplementation;
	}

	/**
	 * <p>
	 * Gets the current active feature implementation on a given feature.
	 * </p>
	 * 
	 * @param feature
	 *          Feature's type to check against
	 * 
	 * @return The instance of the IDIFFeature that is actually active on a given interface null if no feature
	 *         implementation active
	 */
	public static IDIFFeature getActiveImplementation(Feature feature){
		IDIFFeature featureImplementation = null;

		if (feature != null) {
			// A Feature with no entry in getFeatures maps to null here. That leads to an empty
			// implementation list, so the result is null rather than an exception.
			featureImplementation = getActiveImplementation(getFeatures().get(feature.toString()));
		}

		return featureImplementation;
	}

	/**
	 * <p>
	 * Gets the set of available features in DIF
	 * </p>
	 * 
	 * @return A Map with the set of available features in DIF
	 */
	public static Map<String, Class<? extends IDIFFeature>> getFeatures(){
		// The map is rebuilt on every call, so changes a caller makes to it never reach other
		// callers. A new Feature constant resolves to no implementations until it is added here.
		Map<String, Class<? extends IDIFFeature>> featuresMap = new HashMap<String, Class<? extends IDIFFeature>>();

		featuresMap.put(Feature.BASE_AUTHENTICATION.toString(), IDIFFeatureBaseAuthentication.class);
		featuresMap.put(Feature.ALTERNATIVE_AUTHENTICATION.toString(), IDIFFeatureAlternativeAuthentication.class);

		return featuresMap;
	}

	/**
	 * <p>
	 * Gets the list of implementations available for a given feature interface.
	 * </p>
	 * 
	 * @param difFeatureInterface
	 *          The interface of the feature to query for available implementations
	 * 
	 * @return Non-<code>null</code> list with all the available implementations for a given feature interface
	 */
	public static List<IDIFFeature> getImplementations(Class<? extends IDIFFeature> difFeatureInterface){
		List<IDIFFeature> featureImplementations = new ArrayList<IDIFFeature>();

		if (difFeatureInterface != null) {
			// Results are copied into a fresh list so the returned value is never null, even for a
			// null interface.
			for (IDIFFeature iDIFFeature : DIFIoCRegistry.getRegistry().getImplementations(difFeatureInterface)) {
				featureImplementations.add(iDIFFeature);
			}
		}

		return featureImplementations;
	}

	/**
	 * <p>
	 * Gets the list of implementations available for a given feature.
	 * </p>
	 * 
	 * @param feature
	 *          The feature to query for available implementations
	 * 
	 * @return Non-<code>null</code> list with all the available implementations for a given feature
	 */
	public static List<IDIFFeature> getImplementations(Feature feature){
		// This starts as an empty list so a null feature still honours the non-null return
		// contract.
		List<IDIFFeature> featureImplementations = new ArrayList<IDIFFeature>();

		if (feature != null) {
			featureImplementations = getImplementations(getFeatures().get(feature.toString()));
		}

		return featureImplementations;
	}

	/**
	 * <p>
	 * Gets the list of implementation names available for the given feature interface.
	 * </p>
	 * 
	 * @param difFeatureInterface
	 *          The interface of the feature to query for available implementations
	 * 
	 * @return Non-<code>null</code> list with all the name of the available implementations for a given feature
	 *         interface. Key = Implementation's name, Value = Implementation's name
	 */
	public static Map<String, String> getImplementationsNames(Class<? extends IDIFFeature> difFeatureInterface){
		Map<String, String> featureImplementations = new HashMap<String, String>();

		if (difFeatureInterface != null) {
			for (IDIFFeature iDIFFeature : getImplementations(difFeatureInterface)) {
				// The name is both key and value. Implementations sharing a name collapse into one
				// entry.
				featureImplementations.put(iDIFFeature.getName(), iDIFFeature.getName());
			}
		}

		return featureImplementations;
	}

	/**
	 * <p>
	 * Gets the list of implementation names available for the given feature.
	 * </p>
	 * 
	 * @param feature
	 *          The feature to query for available implementations
	 * 
	 * @return Non-<code>null</code> list with all the name of the available implementations for a given feature.<br />
	 *         Key = Implementation's name, Value = Implementation's name
	 */
	public static Map<String, String> getImplementationsNames(Feature feature){
		Map<String, String> featureImplementations = new HashMap<String, String>();

		if (feature != null) {
			featureImplementations = getImplementationsNames(getFeatures().get(feature.toString()));
		}

		return featureImplementations;
	}

}
