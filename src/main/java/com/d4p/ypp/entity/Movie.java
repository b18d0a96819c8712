/*
 * Plain bean for one nearby user in the movie-fan list, with a getter and setter per field. Every
 * field is a String, distance and updateTime included, so callers compare and parse these values
 * themselves.
 */
package com.d4p.ypp.entity;

/**
 * 附近影迷。updateTime 格式为 yyyy-MM-dd HH:mm:ss；friendFlag 为 "1" 表示好友。
 */
public class Movie {
	private String userId;
	private String nikName;
	private String headImage;
	private String sex;
	/**
	 * Kept as text; the class applies no unit and does no numeric parsing.
	 */
	private String distance;
	private String updateTime;
	private String friendFlag;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNikName() {
		return nikName;
	}

	public void setNikName(String nikName) {
		this.nikName = nikName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getFriendFlag() {
		return friendFlag;
	}

	public void setFriendFlag(String friendFlag) {
		this.friendFlag = friendFlag;
	}
}
