/*
 * Holds the logic shared by identity managers: a managed-attribute list that is filled lazily, an
 * in-memory store of parameters for each user, and group queries that can follow the group
 * hierarchy. Those queries start from the flat lookups getUserGroups(userID),
 * getUserGroupsIDs(userID) and isUserInGroup(userID, groupID). They then climb each group's
 * getParentGroup chain until it reaches null. When no hierarchy is requested, they simply delegate
 * to the flat lookups. Every parameter method reads or writes one shared two-level map, keyed by
 * user ID and then by parameter ID.
 */
package pt.bratevex.dif.controller.security.managers.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pt.bratevex.dif.controller.security.managers.IIdentityManagerPrivate;
import pt.bratevex.dif.controller.security.objects.IDIFGroup;
import pt.bratevex.dif.exception.security.IdentityManagerException;

public abstract class AbstractIdentityManager implements IIdentityManagerPrivate {

	public static final String N_A = "N/A";
	
	/**
	 * Filled from gatherManagedAttributes on the first getManagedAttributes call and reused after
	 * that; addManagedAttribute goes through that getter, so adding an attribute first triggers
	 * the gather.
	 */
	private List<String> managedAttributes;
	
	/**
	 * Outer key is the user ID and inner key is the parameter ID; setUserParameter creates a
	 * user's inner map the first time it sets a value for that user.
	 */
	private Map<String, Map<String, Object>> parameters = new HashMap<String, Map<String, Object>>();
	
	@Override
	public void addManagedAttribute(String attribute) throws IdentityManagerException {
		
		getManagedAttributes().add(attribute);
	}
	
	@Override
	public void addManagedAttributes(String attributes) throws IdentityManagerException {
		
		// Splits on a comma plus any whitespace after it, so "a, b,c" yields a, b and c, while
		// whitespace before a comma stays part of the attribute.
		for(String attribute : attributes.split(",\\s*")) {		
			addManagedAttribute(attribute);
		}
	}

	@Override
	public boolean containsUserParameter(String userID, String parameterID) {

		if( parameters.containsKey(userID) )
			return parameters.get(userID).containsKey(parameterID);
		else
			return false;
	}

	@Override
	public int countAllGroupsOfUser(String userId, boolean parseGroupHierarchy)	throws IdentityManagerException {
		
		if( parseGroupHierarchy ) {
		
			// A set so that a parent shared by several of the user's groups is counted once;
			// groups A and B under the same parent P give 3.
			Set<String>	groups = new HashSet<String>();
			
			for(IDIFGroup group : getUserGroups(userId).values()) {
		
				groups.add(group.getID());
				IDIFGroup parentGroup = group.getParentGroup();
				while(parentGroup != null) {
					
					groups.add(parentGroup.getID());
					parentGroup = parentGroup.getParentGroup();
				}
			}
			
			return groups.size();
		}
		else
			return countAllGroupsOfUser(userId);
	}

	@Override
	public abstract List<String> gatherManagedAttributes()	throws IdentityManagerException;
	
	@Override
	public List<String> getManagedAttributes() throws IdentityManagerException {
		
		if( managedAttributes == null )
			managedAttributes = gatherManagedAttributes();
		
		return managedAttributes;
	}

	@Override
	public Map<String, IDIFGroup> getUserGroups(String userID, boolean parseGroupHierarchy) throws IdentityManagerException {

		Map<String, IDIFGroup> result = getUserGroups(userID);
		
		if( parseGroupHierarchy ) {
			
			// Parents are collected separately and merged after the loop, so result is not changed
			// while its values are being iterated.
			Map<String, IDIFGroup> newGroups = new HashMap<String, IDIFGroup>();
			for(IDIFGroup group : result.values()) {
								
				IDIFGroup parentGroup = group.getParentGroup();
				while( parentGroup != null ) {
				
					newGroups.put(parentGroup.getID(), parentGroup);
					parentGroup = parentGroup.getParentGroup();
				}
			}
			
			result.putAll(newGroups);			
		}
		
		return result;
	}
	
	@Override
	public Set<String> getUserGroupsIDs(String userID, boolean parseGroupHierarchy)	throws IdentityManagerException {
	
		Set<String> result = new HashSet<String>();
		
		// With the hierarchy, the IDs are the keys of the expanded group map; either way the
		// caller receives a new set.
		if( parseGroupHierarchy )
			result.addAll(getUserGroups(userID, parseGroupHierarchy).keySet());
		else
			result.addAll(getUserGroupsIDs(userID));
		
		return result;
	}

	@Override
	public Object getUserParameter(String userID, String parameterID) {

		if( parameters.containsKey(userID) && parameters.get(userID).containsKey(parameterID) )
			return parameters.get(userID).get(parameterID);
		else
			return null;
	}

	@Override
	public Map<String, Object> getUserParameters(String userID) {
		
		if( parameters.containsKey(userID) )		
			return parameters.get(userID);
		else
			return null;
	}

	@Override
	public boolean isUserInGroup(String userID, String groupID, boolean parseGroupHierarchy) throws IdentityManagerException {

		boolean result;
		
		if( parseGroupHierarchy ) {
		
			// Membership through a parent counts, so a user who is only in a child group of
			// groupID gets true.
			result = getUserGroupsIDs(userID, true).contains(groupID);
		}
		else
			result = isUserInGroup(userID, groupID);
		
		return result;
	}
	
	@Override
	public void removeUserParameter(String userID, String parameterID) {
		
		// Expects setUserParameter or setUserParameters to have been called for this user first.
		parameters.get(userID).remove(parameterID);
	}

	@Override
	public void setUserParameter(String userID, String parameterID, Object parameterValue) {

		if( parameters.get(userID) == null )
			parameters.put(userID, new HashMap<String, Object>());
		
		parameters.get(userID).put(parameterID, parameterValue);
	}
	
	@Override
	public void setUserParameters(String userID, Map<String, Object> parametersMap) {
		
		// Replaces the user's whole parameter map, so any earlier parameters for that user are
		// dropped.
		parameters.put(userID, parametersMap);
	}
}
