/*
 * Record for one roster element, with the tag names RosterHandler matches while filling userId,
 * name and ecpNumber.
 */
package unnamed;

public final class RosterEntry {
	public static final String LIST_TAG = "list";
	public static final String ROSTER_TAG = "roster";
	public static final String USERID_TAG = "userid";
	public static final String NAME_TAG = "name";
	public static final String ECPNUMBER_TAG = "ecpnumber";
	
	public String userId;
	public String name;
	public String ecpNumber;
}
