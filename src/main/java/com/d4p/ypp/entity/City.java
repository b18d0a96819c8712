/*
 * Plain bean for one city entry, with one getter and setter per field; CitySelectActivity fills a
 * list of these from the server and displays cityName.
 */
package com.d4p.ypp.entity;

/**
 * 城市列表项
 */
public class City {
	private String cityId;
	private String cityName;
	private String firstPinYin;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getFirstPinYin() {
		return firstPinYin;
	}

	public void setFirstPinYin(String firstPinYin) {
		this.firstPinYin = firstPinYin;
	}
}
