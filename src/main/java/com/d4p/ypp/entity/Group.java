/*
 * Plain bean for one group chat row, with a getter and setter for each of four String fields; the
 * timestamp is also text, so callers handle any parsing or formatting.
 */
package com.d4p.ypp.entity;

/**
 * 已加入的群聊（由环信群组信息填充）
 */
public class Group {
	private String ID;
	private String name;
	private String groupText;
	private String timestamp;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupText() {
		return groupText;
	}

	public void setGroupText(String groupText) {
		this.groupText = groupText;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
