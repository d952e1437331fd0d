/*
 * Holds one reported usage issue as a mutable bean whose fields are all set through plain setters.
 * The description getters fall back in a chain, so a caller that sets only the full description
 * still gets a plain and a small text. The occurrence count starts at 1 and grows through
 * incrementTotalCount, which lets repeated reports be folded into one object. toString renders the
 * set fields as a framed text block.
 */
package pt.bratevex.dif.dem.objects.issues;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public class UsageIssue {

	private IDIFContext			context;

	/**
	 * Starts false and changes only through setDiscarded.
	 */
	private boolean				discarded					= false;

	private Exception			exception;

	private String				issueDescription;

	private String				issuePlainDescription;

	private IssueScope			issueScope;

	private String				issueSmallDescription;

	private IssueType			issueType;

	private String				location;

	private Map<String, String>	showDetailsContent;

	private String				UID;

	/**
	 * Starts at 1 because creating the object counts as the first occurrence.
	 */
	private Long				totalCount					= 1L;

	public IDIFContext getContext() {
		return context;
	}

	public void setContext(IDIFContext context) {
		this.context = context;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public String getIssueDescription() {
		return this.issueDescription;
	}

	public void setIssueDescription(String newIssueDescription) {
		this.issueDescription = newIssueDescription;
	}

	/**
	 * Returns the full description when no plain text was set, so it is null only when both are
	 * unset.
	 */
	public String getIssuePlainDescription() {
		return this.issuePlainDescription == null ? getIssueDescription() : this.issuePlainDescription;
	}

	public void setIssuePlainDescription(String issuePlainDescription) {
		this.issuePlainDescription = issuePlainDescription;
	}

	public IssueScope getIssueScope() {
		return this.issueScope;
	}

	public void setIssueScope(IssueScope newIssueScope) {
		this.issueScope = newIssueScope;
	}

	/**
	 * Falls back through getIssuePlainDescription, so the chain is small, then plain, then full
	 * description.
	 */
	public String getIssueSmallDescription() {
		return this.issueSmallDescription == null ? getIssuePlainDescription() : this.issueSmallDescription;
	}

	public void setIssueSmallDescription(String issueSmallDescription) {
		this.issueSmallDescription = issueSmallDescription;
	}

	public IssueType getIssueType() {
		return this.issueType;
	}

	public void setIssueType(IssueType newIssueType) {
		this.issueType = newIssueType;
	}

	public String getLocation() {
		return this.location;
	}

	public void setLocation(String newLocation) {
		this.location = newLocation;
	}

	public Map<String, String> getShowDetailsContent() {
		return showDetailsContent;
	}

	public void setShowDetailsContent(Map<String, String> showDetailsContent) {
		this.showDetailsContent = showDetailsContent;
	}

	public Long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	/**
	 * Unboxes and reboxes the Long, so totalCount must not have been set to null before this call.
	 */
	public void incrementTotalCount() {
		totalCount++;
	}

	public boolean isDiscarded() {
		return discarded;
	}

	public void setDiscarded(boolean discarded) {
		this.discarded = discarded;
	}

	@Override
	public String toString() {
		// Skips each null field; small and plain descriptions, details, context, UID, count and
		// discarded flag are never printed.
		String NEW_LINE = "\n";
		String BOUNDARY = "----------------------------------------------------------------------";
		StringBuilder result = new StringBuilder();
		if (getIssueType() != null) {
			result.append("Issue type: " + getIssueType() + NEW_LINE);
		}
		if (getIssueScope() != null) {
			result.append("Issue scope: " + getIssueScope() + NEW_LINE);
		}
		if (getIssueDescription() != null) {
			result.append("Issue description: " + getIssueDescription() + NEW_LINE);
		}
		if (getLocation() != null) {
			result.append("Location: " + getLocation() + NEW_LINE);
		}
		if (getException() != null) {
			result.append("Associated exception: " + getException() + NEW_LINE);
		}
		// Frames the text only when some field was appended, so an issue with none of these set
		// yields an empty string.
		if (result.length() > 0) {
			result.insert(0, NEW_LINE + BOUNDARY + NEW_LINE);
			result.append(BOUNDARY);
		}
		return result.toString();
	}
}
