/*
 * Result committed by GroupInfoSyncTask2 saying whether the group and its members were stored,
 * plus the group id and name, which are empty strings when no group arrived.
 */
package unnamed;

public final class GroupInfoSyncResult extends BaseResult {
	public final static int RESULT_SERIAL = 65560;
	
	final GroupInfoSyncTask2 owner;

	public boolean success;
	public String groupId;
	public String groupName;

	public GroupInfoSyncResult(GroupInfoSyncTask2 owner, boolean success, String clusterId, String clusterName) {
		super();
		this.owner = owner;
		this.success = success;
		this.groupId = clusterId;
		this.groupName = clusterName;
	}

	@Override
	public final int getSerialNum() {
		return RESULT_SERIAL;
	}
}
