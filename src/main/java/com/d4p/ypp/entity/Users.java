/*
 * Plain bean for a user's profile, used for friends, group members and one's own profile, with one
 * getter and setter per field and no other logic. Every server-side field is a String, counts and
 * amounts included, so callers must parse values before doing arithmetic or numeric comparisons.
 * As text, for example, grade "10" sorts before "9". isCheck is the only primitive field, so on a
 * new instance it starts at 0 rather than null.
 */
package com.d4p.ypp.entity;

/**
 * 用户信息（好友、群成员、个人资料）。grade 为字符串 "1"…"31"；pinYin、firstPinYin、isCheck 只在本地设置。
 */
public class Users {
	/**
	 * Stored separately from userId; the class does nothing to link or derive one from the other.
	 */
	private String ID;
	private String userId;
	private String nikName;
	private String headImage;
	private String smallHeadImage;
	/**
	 * coin, brilliant and contribution are text, so joining "5" and "3" gives "53"; parse them
	 * before adding.
	 */
	private String coin;
	private String brilliant;
	private String contribution;
	/**
	 * Must be parsed before use as a number or index; "31" parses to 31.
	 */
	private String grade;
	private String sign;
	private String sex;
	/**
	 * age and newAge are independent fields, and nothing here keeps them in step.
	 */
	private String age;
	private String newAge;
	private String province;
	private String city;
	private String area;
	private String authentication;
	private String codeImage;
	/**
	 * The count fields arrive as text, so "0" and null differ: null means the value was never set.
	 */
	private String myFans;
	private String myMark;
	private String myFriendCount;
	private String myShouGift;
	private String mySongGift;
	/**
	 * Null until set; the class applies no default value.
	 */
	private String friendFlag;
	private String pinYin;
	private String firstPinYin;
	/**
	 * Being an int, it reads 0 without needing a null check, and the class attaches no meaning to
	 * any other value.
	 */
	private int isCheck;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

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

	public String getSmallHeadImage() {
		return smallHeadImage;
	}

	public void setSmallHeadImage(String smallHeadImage) {
		this.smallHeadImage = smallHeadImage;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getBrilliant() {
		return brilliant;
	}

	public void setBrilliant(String brilliant) {
		this.brilliant = brilliant;
	}

	public String getContribution() {
		return contribution;
	}

	public void setContribution(String contribution) {
		this.contribution = contribution;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getNewAge() {
		return newAge;
	}

	public void setNewAge(String newAge) {
		this.newAge = newAge;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getCodeImage() {
		return codeImage;
	}

	public void setCodeImage(String codeImage) {
		this.codeImage = codeImage;
	}

	public String getMyFans() {
		return myFans;
	}

	public void setMyFans(String myFans) {
		this.myFans = myFans;
	}

	public String getMyMark() {
		return myMark;
	}

	public void setMyMark(String myMark) {
		this.myMark = myMark;
	}

	public String getMyFriendCount() {
		return myFriendCount;
	}

	public void setMyFriendCount(String myFriendCount) {
		this.myFriendCount = myFriendCount;
	}

	public String getMyShouGift() {
		return myShouGift;
	}

	public void setMyShouGift(String myShouGift) {
		this.myShouGift = myShouGift;
	}

	public String getMySongGift() {
		return mySongGift;
	}

	public void setMySongGift(String mySongGift) {
		this.mySongGift = mySongGift;
	}

	public String getFriendFlag() {
		return friendFlag;
	}

	public void setFriendFlag(String friendFlag) {
		this.friendFlag = friendFlag;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public String getFirstPinYin() {
		return firstPinYin;
	}

	public void setFirstPinYin(String firstPinYin) {
		this.firstPinYin = firstPinYin;
	}

	public int getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}
}
