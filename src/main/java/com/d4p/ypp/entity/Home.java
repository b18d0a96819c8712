/*
 * Carries one record as a flat mutable bean mixing user, city, movie, cinema, group and like data,
 * with only getters and setters. The int fields (iD, countPage, likes, mode, grade) read 0 until
 * set, and every String field reads null. Several facts exist twice under different names and
 * types, such as grade and userGrade or sex and userSex, and no method here copies between them,
 * so writers and readers must agree on which one is used.
 */
package com.d4p.ypp.entity;

public class Home {
	private String userId;
	/**
	 * Stored as int behind getID/setID, so an unset record reads as ID 0, which cannot be told
	 * apart from a real 0.
	 */
	private int iD;
	private int countPage;
	private String sl;	
	/**
	 * isLike is a String while likes is an int count; setting one never changes the other, so code
	 * that flips isLike and expects likes to follow has to set both itself.
	 */
	private String isLike;
	private int likes;
	private String title;
	/**
	 * firstPinYin, cityName and cityPinyin are set independently; nothing here derives a pinyin
	 * value from the name.
	 */
	private String firstPinYin;
	private String cityId;
	private String cityName;
	private String cityPinyin;
	private String rectangleImage;
	private String livertmp;
	/**
	 * fqDate and jhDate are raw Strings with no format checks, so comparing them as dates needs
	 * parsing by the caller.
	 */
	private String fqDate;
	private String jhDate;
	/**
	 * mode defaults to 0 and its setter accepts any int.
	 */
	private int mode;
	private String movieTime;
	private String markNote;
	private String position;
	/**
	 * The user-prefixed fields sit alongside sex, name, nikName, image, headImage and grade below;
	 * each is its own field, so a value written through setUserSex is not visible through getSex,
	 * and likewise for the other pairs.
	 */
	private String userAge;
	private String userGrade;
	private String userSex;
	private String userName;
	private String userImage;
	/**
	 * score is a String, so ordering records by it as text would put "10" before "9"; parse it
	 * before comparing.
	 */
	private String score;
	private String movieName;
	private String movieImage;
	private String movieId;
	/**
	 * showTime and movieTime are both free text; neither is parsed or related to the other here.
	 */
	private String showTime;
	private String name;
	private String image;
	private String sex;
	private String province;
	private String nikName;
	private String headImage;
	/**
	 * brilliant, coin and contribution share names and String type with Gift's fields, but nothing
	 * links a Home to a Gift, so values must be copied explicitly.
	 */
	private String brilliant;
	private String coin;
	private String contribution;
	/**
	 * grade is an int defaulting to 0, unlike the String userGrade above.
	 */
	private int grade;
	private String groupId;

	/**
	 * cinemaName is declared after the rest, and its accessors sit between getMode and setMode.
	 */
	private String cinemaName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getID() {
		return iD;
	}

	public void setID(int iD) {
		this.iD = iD;
	}

	public int getCountPage() {
		return countPage;
	}

	public void setCountPage(int countPage) {
		this.countPage = countPage;
	}
	
	public String getIsLike(){
		return isLike;
	}
	
	public void setIsLike(String isLike){
		this.isLike = isLike;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFirstPinYin() {
		return firstPinYin;
	}

	public void setFirstPinYin(String firstPinYin) {
		this.firstPinYin = firstPinYin;
	}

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

	public String getCityPinyin() {
		return cityPinyin;
	}

	public void setCityPinyin(String cityPinyin) {
		this.cityPinyin = cityPinyin;
	}

	public String getRectangleImage() {
		return rectangleImage;
	}

	public void setRectangleImage(String rectangleImage) {
		this.rectangleImage = rectangleImage;
	}

	public String getLivertmp() {
		return livertmp;
	}

	public void setLivertmp(String livertmp) {
		this.livertmp = livertmp;
	}

	public void setFqDate(String fqDate) {
		this.fqDate = fqDate;
	}

	public void setJhDate(String jhDate) {
		this.jhDate = jhDate;
	}

	public String getFqDate() {
		return fqDate;
	}

	public String getJhDate() {
		return jhDate;
	}

	public int getMode() {
		return mode;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getMovieTime() {
		return movieTime;
	}

	public String getMarkNote() {
		return markNote;
	}

	public String getPosition() {
		return position;
	}

	public String getUserAge() {
		return userAge;
	}

	public String getUserGrade() {
		return userGrade;
	}

	public String getUserSex() {
		return userSex;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setMovieTime(String movieTime) {
		this.movieTime = movieTime;
	}

	public void setMarkNote(String markNote) {
		this.markNote = markNote;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}

	public void setUserGrade(String userGrade) {
		this.userGrade = userGrade;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public void setMovieImage(String movieImage) {
		this.movieImage = movieImage;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getScore() {
		return score;
	}

	public String getMovieName() {
		return movieName;
	}

	public String getMovieImage() {
		return movieImage;
	}

	public String getMovieId() {
		return movieId;
	}

	public String getShowTime() {
		return showTime;
	}

	public String getSl() {
		return sl;
	}

	public void setSl(String sl) {
		this.sl = sl;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public String getProvince() {
		return province;
	}

	public String getNikName() {
		return nikName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getBrilliant() {
		return brilliant;
	}

	public String getCoin() {
		return coin;
	}

	public String getContribution() {
		return contribution;
	}

	public int getGrade() {
		return grade;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setNikName(String nikName) {
		this.nikName = nikName;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setBrilliant(String brilliant) {
		this.brilliant = brilliant;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public void setContribution(String contribution) {
		this.contribution = contribution;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
}
