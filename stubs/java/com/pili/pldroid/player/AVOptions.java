// Stands in for the PLDroid player's AVOptions: the player options. The stand-in player decodes
// nothing, so no option is kept.
package com.pili.pldroid.player;

public class AVOptions {

	public void setInteger(String key, int value) {
	}
}
