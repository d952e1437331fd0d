package pt.bratevex.dif.dem.managers;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.issues.UsageIssue;

/**
 * Manager responsible for handling the gathering of DIF execution usage issues.
 */
public interface IUsageIssuesManager {
	
	/**
	 * Adds an issue to the manager based on the arguments passed.
	 * 
	 * @param issueType The type of the issue.
	 * @param issueScope The scope of where this issue happened.
	 * @param scopeID The identifier of the scope where the issue occurred.
	 * @param message The message of the issue.
	 * @param exception The exception of the issue.
	 */
	public void addIssue(IssueType issueType, IssueScope issueScope, 
						 String scopeID, String message, Exception exception);

	/**
	 * Adds an issue to the manager.
	 * 
	 * @param issue The issue.
	 */
	public void addIssue(UsageIssue issue);
	
	/**
	 * Generates an appropriate UID for the method.
	 * 
	 * @return The UID string.
	 */
	public String generateUID();
	
	/**
	 * Gets the issue counter.
	 * 
	 * @return The used unique identifier for an issue.
	 */
	public Long getIssueCounter();

	/**
	 * Gets all the usage issues.
	 * 
	 * @return All of the usage issues.
	 */
	public Map<String, List<UsageIssue>> getIssues();
	
	/**
	 * Gets the issues for a specific entity.
	 * 
	 * @param entityID The entity identifier.
	 * 
	 * @return The list of issues for the entity.
	 */
	public List<UsageIssue> getIssues(String entityID);
	
	/**
	 * Gets the issues for a specific UID.
	 * 
	 * @param uid The issue UID.
	 * 
	 * @return The list of issues for the UID.
	 */
	public List<UsageIssue> getIssuesByUID(String uid);
	
	/**
	 * Checks if there are issues in the manager.
	 * 
	 * @return <strong>TRUE</strong> if there are issues registered.
	 */
	public boolean hasIssues();
	
	/**
	 * Checks if there are issues in the manager depending
	 * on the flag passed.
	 * @param logged The logged state of the issues to check.
	 * 
	 * @return <strong>TRUE</strong> if there are issues registered.
	 */
	public boolean hasIssues(boolean logged);
	
	/**
	 * Checks if there are issues in the manager for a specific entity.
	 * 
	 * @param entityID The entity identifier.
	 *
	 * @return <strong>TRUE</strong> if there are issues registered.
	 */
	public boolean hasIssues(String entityID);
	
	/**
	 * Logs all the issues by entity to the log file.
	 */
	public void logAllIssuesByEntity();
	
	/**
	 * Logs all the issues by type to the log file.
	 */
	public void logAllIssuesByType();
	
	/**
	 * Logs the issues for a given entity.
	 * 
	 * @param entityID The entity identifier.
	 */
	public void logIssues(String entityID);


	/**
	 * @return true if an issue was found while loading (scope LOADTIME)
	 */
	public boolean isHasStartupIssues();

	/**
	 * @return true if the startup issues were already shown
	 */
	public boolean isHasStartupIssuesBeenSeen();

	public void setHasStartupIssuesBeenSeen(boolean hasStartupIssuesBeenSeen);
}
