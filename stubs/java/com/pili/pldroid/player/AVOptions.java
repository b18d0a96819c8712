// Stands in for the PLDroid player's AVOptions: the player options, kept by key.
package com.pili.pldroid.player;

import java.util.HashMap;

public class AVOptions {

	private final HashMap<String, Integer> values = new HashMap<String, Integer>();

	public void setInteger(String key, int value) {
		values.put(key, value);
	}
}
