/*
 * Result that ClusterJoinTask commits under type id 65586. It carries the group id and group type
 * left over from the last roster entry the task processed.
 */
package unnamed;

public final class ClusterJoinResult extends BaseResult {
	public static final int TYPE_ID = 65586;
	
	public String groupId = null;
	public String groupType = null;
	
	final ClusterJoinTask task;
	public ClusterJoinResult(final ClusterJoinTask task, String groupId, String groupType)
	{
		super();
		this.task = task;
		this.groupId = groupId;
		this.groupType = groupType;
	}

	@Override
	public int getSerialNum() {
		return TYPE_ID;
	}

}
