/*
 * Holds one image address for a carousel slide; the empty constructor lets it be set later through
 * setImage.
 */
package com.d4p.ypp.entity;

/**
 * 轮播图
 */
public class Info {
	private String image;

	public Info() {
	}

	public Info(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
