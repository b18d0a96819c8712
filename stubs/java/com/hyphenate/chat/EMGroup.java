package com.hyphenate.chat;

/** Stand-in for the Hyphenate IM SDK's EMGroup: a chat group from the IM server. */
public class EMGroup {
	private final String groupId;
	private final String groupName;

	EMGroup(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}
}
