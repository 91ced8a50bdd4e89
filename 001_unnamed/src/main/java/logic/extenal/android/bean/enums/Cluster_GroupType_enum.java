package logic.extenal.android.bean.enums;

import unnamed.GroupInfo;

/**
 * IM group types, as the server sends them and cluster_group.group_type keeps them.
 */
public enum Cluster_GroupType_enum {
	PERSON(GroupInfo.TYPE_PERSON), BASIC(GroupInfo.TYPE_BASIC), ASSOCIATION(GroupInfo.TYPE_ASSOCIATION),
	TEMPORARY(GroupInfo.TYPE_TEMPORARY);

	private final String value;

	Cluster_GroupType_enum(String value) {
		this.value = value;
	}

	public final String getValue() {
		return value;
	}
}
