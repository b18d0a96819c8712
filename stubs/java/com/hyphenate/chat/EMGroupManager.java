package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Hyphenate IM SDK's group manager (EMClient.groupManager()), backed by the stub server's im/groups. */
public class EMGroupManager {

	/** Blocking: the chat groups the logged-in user owns or was added to. */
	public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
		String user = EMClient.getInstance().getCurrentUser();
		if (user == null) {
			throw new HyphenateException("未登录");
		}
		JSONObject result;
		try {
			result = EMClient.post("im/groups", "user", user);
		} catch (Exception e) {
			throw new HyphenateException(e.toString());
		}
		if (!EMClient.isOk(result)) {
			throw new HyphenateException(result.optString("message"));
		}
		List<EMGroup> groups = new ArrayList<EMGroup>();
		JSONArray array = result.optJSONArray("groups");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject g = array.optJSONObject(i);
			groups.add(new EMGroup(g.optString("groupId"), g.optString("groupName")));
		}
		return groups;
	}

	/** Groups are not kept locally (getJoinedGroupsFromServer asks the server each time), so there is nothing to load. */
	public void loadAllGroups() {
	}
}
