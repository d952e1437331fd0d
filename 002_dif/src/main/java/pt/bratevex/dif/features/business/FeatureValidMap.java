/*
 * Map that answers, per feature ID, whether the stage instance's session may access that feature.
 * Each answer is computed on its first lookup through BusinessFeatureManager and the feature's
 * hasAccess, then cached.
 */
package pt.bratevex.dif.features.business;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.exception.security.AuthorizationManagerException;
import pt.bratevex.utils.common.StringUtils;

public class FeatureValidMap extends HashMap<String, Boolean> {

	private static final long	serialVersionUID	= -3624990032684913413L;

	private final IStageInstance stageInstance;
	
	/**
	 * Holds the computed answers apart from the map's own entries, which the overridden get never
	 * reads.
	 */
	private Map<String, Boolean> accessValidatoCache;
	
	public FeatureValidMap(IStageInstance stageInstance) {
		
		this.accessValidatoCache = new HashMap<String, Boolean>();
		this.stageInstance = stageInstance;
	}

	@Override
	public Boolean get(Object o) {
	
		String featureID = StringUtils.toStringOrNull(o);
		
		if (!accessValidatoCache.containsKey(featureID)) {
			
			IFeature feature = BusinessFeatureManager.getInstance().findFeature(stageInstance, featureID);
			
			if (feature == null) {
				
				// An unknown ID throws an unchecked exception instead of returning false.
				throw new RuntimeException("Feature \"" + featureID +"\" does not exist!");				
			}
			else {
				
				try {
					
					accessValidatoCache.put(featureID, feature.hasAccess(stageInstance.getContext().getSession()));
				}
				catch(AuthorizationManagerException e) {
					
					// On an authorization failure the answer is false but is not cached, so the
					// next lookup asks again.
					e.printStackTrace();
					return false;
				}
			}
		}
		
		return accessValidatoCache.get(featureID);  
	}
}
