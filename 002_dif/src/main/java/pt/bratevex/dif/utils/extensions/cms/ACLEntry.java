/*
 * Holds one access-control entry whose kind is decided by which of its two IDs is non-null.
 */
package pt.bratevex.dif.utils.extensions.cms;

public class ACLEntry {

    private String groupID;

    private String userID;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public boolean isGroupEntry() {
        return (groupID != null);
    }

    /**
     * Independent of isGroupEntry: both can be true at once, and both false when neither ID is
     * set.
     */
    public boolean isUserEntry() {
        return (userID != null);
    }
}
