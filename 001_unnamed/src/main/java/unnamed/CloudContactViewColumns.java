/*
 * Adds the view's group_name column to the cloud_contact columns.
 */
package unnamed;

public final class CloudContactViewColumns extends CloudContactColumns {

	public static final String GROUP_NAME = CloudGroupsColumns.GROUP_NAME;

}
