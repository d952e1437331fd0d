/*
 * Keeps one shared registry of usage issues, grouped in a map keyed by each issue's location. Both
 * add methods lead into the object-based add. It either merges an issue into one with the same UID
 * at that location, or stores it, generating a UID if it has none. Each add also sets the
 * any-issues flag, sets the startup flag for load-time scope, and raises the counter. The query
 * and logging methods only read the map, logging by location or regrouped by severity.
 */
package pt.bratevex.dif.dem.managers.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.managers.IUsageIssuesManager;
import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.issues.UsageIssue;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.StringUtils;

public class UsageIssuesManagerImpl implements IUsageIssuesManager {

	/**
	 * Created when the class loads; getInstance returns this object, so all callers share one map,
	 * flag set and counter set.
	 */
	private static final IUsageIssuesManager INSTANCE = new UsageIssuesManagerImpl();
	
	private boolean hasIssues;
	
	/**
	 * Counts every add, including merged duplicates, so it can exceed the number of stored issues.
	 */
	private Long issueCounter;
	
	private Map<String, List<UsageIssue>> issues;
	
	/**
	 * Starts at 0 and grows by one per generated UID.
	 */
	private Long uidSequenceCounter;
	
	private boolean hasStartupIssues;
	
	private boolean hasStartupIssuesBeenSeen;
	
	/**
	 * Private contructor
	 */
	@SuppressWarnings("javadoc") 
	private UsageIssuesManagerImpl() {
		hasIssues = false;
		issueCounter = 0L;
		issues = new HashMap<String, List<UsageIssue>>();
		uidSequenceCounter = 0L;
	}
	
	/**
	 * Obtain UsageIssuesManager instance
	 * @return The UsageIssuesManager instance
	 */
	public static IUsageIssuesManager getInstance() {
		return INSTANCE;
	}

	@Override
	public synchronized void addIssue(IssueType issueType, IssueScope issueScope, String location, String issueDescription, Exception exception) {
		// Setters are skipped for null arguments, so those fields keep whatever defaults the new
		// issue has.
		UsageIssue usageIssue = new UsageIssue();
		
		if(issueType != null) {
			usageIssue.setIssueType(issueType);
		}
		
		if(issueScope != null) {
			usageIssue.setIssueScope(issueScope);
		}
		
		if(location != null) {
			usageIssue.setLocation(location);
		}
		
		if(issueDescription != null) {
			usageIssue.setIssueDescription(issueDescription);
		}
		
		if(exception != null) {
			usageIssue.setException(exception);
		}
		
		addIssue(usageIssue);
	}
	
	@Override
	public synchronized void addIssue(UsageIssue usageIssue) {
		// Creates the location's list on first use; a null location becomes a null key, which
		// HashMap permits.
		if(!getIssues().containsKey(usageIssue.getLocation())) {
			getIssues().put(usageIssue.getLocation(), new ArrayList<>());
		}
		
		boolean addIssue = true;
		
		// Duplicates are only looked for within the same location, so one UID can be stored under
		// several locations.
		if(StringUtils.isNotBlank(usageIssue.getUID())) {
			outerloop :{
				for(UsageIssue usageIssueFromList: getIssues().get(usageIssue.getLocation())) {
					if(usageIssue.getUID().equals(usageIssueFromList.getUID())) {
						addIssue = false;
						usageIssueFromList.incrementTotalCount();
						break outerloop;
					}
				}
			}
		} else {
			// A blank UID skips the duplicate check and the issue is stored under a new generated
			// UID.
			usageIssue.setUID(UsageIssuesManagerImpl.getInstance().generateUID());
		}
		
		if(addIssue) {
			getIssues().get(usageIssue.getLocation()).add(usageIssue);
		}
		
		if(!hasIssues) {
			hasIssues = true;
		}
		
		if(usageIssue.getIssueScope() == IssueScope.LOADTIME) {
			hasStartupIssues = true;
		}
		
		// Runs even after a merge: adding the same UID twice stores one issue, bumps its total
		// count once and raises this by 2.
		issueCounter += 1;
	}

	@Override
	public boolean isHasStartupIssues() {
		return hasStartupIssues;
	}

	@Override
	public boolean isHasStartupIssuesBeenSeen() {
		return hasStartupIssuesBeenSeen;
	}

	@Override
	public void setHasStartupIssuesBeenSeen(boolean hasStartupIssuesBeenSeen) {
		this.hasStartupIssuesBeenSeen = hasStartupIssuesBeenSeen;
	}

	@Override
	public synchronized String generateUID() {
		StringBuilder uid = new StringBuilder("usageIssue");
		
		// Post-increment, so the first call yields usageIssue0 and the next usageIssue1.
		uid.append(uidSequenceCounter++);
		
		return uid.toString();
	}
	
	@Override
	public Long getIssueCounter() {
		return issueCounter;
	}

	@Override
	public Map<String, List<UsageIssue>> getIssues() {
		// Returns the live map, so callers' changes alter the registry directly.
		return issues;
	}
	
	@Override
	public List<UsageIssue> getIssues(String entityUID) {
		// Gives null, not an empty list, for an unknown location.
		return getIssues().containsKey(entityUID) ? getIssues().get(entityUID) : null;
	}
	
	@Override
	public List<UsageIssue> getIssuesByUID(String issueUID) {
		List<UsageIssue> issuesByUID = new ArrayList<>();
		
		// Scans every location, so a UID stored under several locations yields several entries.
		for(List<UsageIssue> usageIssues: getIssues().values()) {
			for(UsageIssue usageIssue: usageIssues) {
				if(usageIssue.getUID() != null && usageIssue.getUID().equals(issueUID)) {
					issuesByUID.add(usageIssue);
				}
			}
		}
		
		return issuesByUID;
	}

	@Override
	public boolean hasIssues() {
		return hasIssues;
	}
	
	@Override
	public boolean hasIssues(boolean ignoreDiscarded) {
		// True only if some stored issue is not discarded; an empty registry gives false.
		if(ignoreDiscarded) {
			for(List<UsageIssue> usageIssues: getIssues().values()) {
				for(UsageIssue usageIssue: usageIssues) {
					if(!usageIssue.isDiscarded()) {
						return true;
					}
				}
			}
			
			return false;
		} else {
			return hasIssues();
		}
	}
	
	@Override
	public boolean hasIssues(String location) {
		// Also false for a location whose list exists but is empty.
		return hasIssues() && getIssues().get(location) != null && getIssues().get(location).size() > 0;
	}
	
	@Override
	public void logAllIssuesByEntity() {
		if(getIssues().size() > 0) {
			for(String entityUID: getIssues().keySet()) {
				logIssues(entityUID);
			}
		}
	}
	
	@Override
	public void logAllIssuesByType() {
		// Collects first, then logs all errors, then warnings, then infos, ordering output by
		// severity rather than location; issues of any other type are not logged.
		if(getIssues().size() > 0) {
			List<UsageIssue> issuesTypeError = new ArrayList<>();
			List<UsageIssue> issuesTypeWarn = new ArrayList<>();
			List<UsageIssue> issuesTypeInfo = new ArrayList<>();
			
			for(String entityUID: getIssues().keySet()) {
				for(UsageIssue issue: getIssues(entityUID)) {
					if(issue.getIssueType().equals(IssueType.ERROR)) {
						issuesTypeError.add(issue);
					} else if(issue.getIssueType().equals(IssueType.WARN)) {
						issuesTypeWarn.add(issue);
					} else if(issue.getIssueType().equals(IssueType.INFO)) {
						issuesTypeInfo.add(issue);
					}
				}
			}
			
			if(issuesTypeError.size() > 0) {
				for(UsageIssue issue: issuesTypeError) {
					DIFLogger.getLogger().error(issue.toString());
				}
			}
			
			if(issuesTypeWarn.size() > 0) {
				for(UsageIssue issue: issuesTypeWarn) {
					DIFLogger.getLogger().warn(issue.toString());
				}
			}
			
			if(issuesTypeInfo.size() > 0) {
				for(UsageIssue issue: issuesTypeInfo) {
					DIFLogger.getLogger().info(issue.toString());
				}
			}
		}
	}
	
	@Override
	public void logIssues(String entityUID) {
		// Unknown or empty locations log nothing; as in the by-type method, only ERROR, WARN and
		// INFO issues are written.
		if(getIssues(entityUID) != null && getIssues(entityUID).size() > 0) {
			for(UsageIssue issue: getIssues(entityUID)) {
				if(issue.getIssueType().equals(IssueType.ERROR)) {
					DIFLogger.getLogger().error(issue.toString());
				} else if(issue.getIssueType().equals(IssueType.WARN)) {
					DIFLogger.getLogger().warn(issue.toString());
				} else if(issue.getIssueType().equals(IssueType.INFO)) {
					DIFLogger.getLogger().info(issue.toString());
				}
			}
		}
	}

}
