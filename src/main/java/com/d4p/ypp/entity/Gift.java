/*
 * Holds one gift's data as a mutable bean with a getter and setter per field and no other logic.
 * Server values such as coin, brilliant, contribution, experience and animation time are kept as
 * Strings, while the counters and UI state flags are ints with preset defaults. Nothing validates
 * or links fields, so each caller must keep them consistent.
 */
package com.d4p.ypp.entity;

public class Gift {
	private String ID;
	private String userId;
	/**
	 * Boxed Boolean that starts as true; because the setter accepts null, a caller that unboxes
	 * getIsWhile() into a boolean would get a NullPointerException after setIsWhile(null).
	 */
	private Boolean isWhile = true;
	/**
	 * These four values are kept as raw Strings with no parsing, so callers must convert them
	 * before doing arithmetic and handle null while they are unset.
	 */
	private String brilliant;
	private String coin;
	private String contribution;
	private String experience;
	private String giftId;
	private String giftImage;
	private String giftJsAddress;
	private String giftName;
	/**
	 * Since this is a String, the -1 case arrives as the text "-1" and must be compared or parsed
	 * as text.
	 */
	private String repeating;// 时间戳的截止值，-1为一次送完
	private String name;// 礼物名字
	/**
	 * giftNum and count both start at 1 and have independent setters; nothing here keeps them in
	 * step.
	 */
	private int giftNum = 1;// 将所需增加的礼物数量上传到服务器的数据
	private int count = 1;// 最终所见到的礼物数量
	/**
	 * Defaults to 0, the not-clicked state in the getter's 0/1/2 scheme; the setter stores any int
	 * without a range check.
	 */
	private int isClickBtn;// 是否点击了礼物信息面板的发送礼物按钮
	/**
	 * Starts at 3 so a new gift reads as having no gesture; values outside 1 to 3 are stored
	 * unchecked.
	 */
	private int tagShowStatus = 3;// 手势；按着为1，松开为2，没有手势为3

	private String headImage;
	private String smallHeadImage;

	private String giftAnimation;// 礼物动画地址
	private String giftAnimationTime;// 礼物动画的时长
	private String giftVoice;// 礼物动画的声音地址

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBrilliant() {
		return brilliant;
	}

	public void setBrilliant(String brilliant) {
		this.brilliant = brilliant;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getContribution() {
		return contribution;
	}

	public void setContribution(String contribution) {
		this.contribution = contribution;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getGiftImage() {
		return giftImage;
	}

	public void setGiftImage(String giftImage) {
		this.giftImage = giftImage;
	}

	public String getGiftJsAddress() {
		return giftJsAddress;
	}

	public void setGiftJsAddress(String giftJsAddress) {
		this.giftJsAddress = giftJsAddress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getIsWhile() {
		return isWhile;
	}

	public void setIsWhile(Boolean isWhile) {
		this.isWhile = isWhile;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	// 0未点击,1点击了但不应该显示,2点击了应该显示
	public int getIsClickBtn() {
		return isClickBtn;
	}

	public void setIsClickBtn(int isClickBtn) {
		this.isClickBtn = isClickBtn;
	}

	// 按着为1，松开为2，没有手势为3
	public int getTagShowStatus() {
		return tagShowStatus;
	}

	public void setTagShowStatus(int tagShowStatus) {
		this.tagShowStatus = tagShowStatus;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getSmallHeadImage() {
		return smallHeadImage;
	}

	public void setSmallHeadImage(String smallHeadImage) {
		this.smallHeadImage = smallHeadImage;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getRepeating() {
		return repeating;
	}

	public void setRepeating(String repeating) {
		this.repeating = repeating;
	}

	public String getGiftAnimation() {
		return giftAnimation;
	}

	public void setGiftAnimation(String giftAnimation) {
		this.giftAnimation = giftAnimation;
	}

	public String getGiftAnimationTime() {
		return giftAnimationTime;
	}

	public void setGiftAnimationTime(String giftAnimationTime) {
		this.giftAnimationTime = giftAnimationTime;
	}

	public String getGiftVoice() {
		return giftVoice;
	}

	public void setGiftVoice(String giftVoice) {
		this.giftVoice = giftVoice;
	}
}
