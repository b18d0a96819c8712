/*
 * Lists the server endpoint strings the request helpers use. IP, HOST and JEDIS_URL come from JVM
 * system properties with fallbacks, API_HOST is IP plus a slash, and each endpoint is API_HOST
 * plus a path. All are non-final statics computed once, in declaration order, when the class
 * initializes. Reassigning IP later therefore changes neither API_HOST nor any endpoint already
 * built from it.
 */
package com.d4p.ypp.util;

/**
 *<p>Title: HttpURl.java</p>
 *<p>Description: 本项目链接地址类</p>
 */
public class HttpURl {
	/**
	 * The property is read once at class initialization, so setting ypp.server afterwards has no
	 * effect here.
	 */
	public static   String IP = System.getProperty("ypp.server", "http://server.example");
	/**
	 * Independent of IP; no endpoint in this class is built from it.
	 */
	public static   String HOST = System.getProperty("ypp.web", "http://server.example:8080/v-YF3mYj-zh_CN-/yingpapa/");
	/**
	 * Every endpoint below is this prefix plus a path, so REG resolves to IP +
	 * "/app/registerAppUser.do".
	 */
	public static   String API_HOST = IP + "/";
	/**
	 * Holds a bare host name with no scheme, unlike IP and HOST.
	 */
	public static   String JEDIS_URL = System.getProperty("ypp.redis", "server.example");
	public static   String REG = API_HOST + "app/registerAppUser.do";
	/**
	 * 退出登录
	 */
	public static   String LOGOUT = API_HOST + "app/deleteLogin.do";
	/**
	 * 登录返回环信账号密码
	 */
	public static   String LOGIN = API_HOST + "app/updatePhoneCode.do";
	/**
	 * Built from API_HOST like its neighbours, so it follows ypp.server.
	 */
	public static   String UPDATA_LIVE = API_HOST + "channelList/updateOnline.do";
	/**
	 * 更新环信登录密码
	 */
	public static   String UPDATA_PASSWORD = API_HOST + "app/updateHuanXinPassword.do";
	/**
	 * 获取群成员
	 */
	public static   String GET_GROUP_USER = API_HOST + "huanXinGroup/findGroupUser.do";
	/**
	 * 添加群成员
	 */
	public static   String ADD_TO_GROUP = API_HOST + "huanXinGroup/addGroupUser.do";
	/**
	 * 删除群成员
	 */
	public static   String DELETE_GROUP_USER = API_HOST + "huanXinGroup/deleteGroupUser.do";
	/**
	 * 查询好友列表
	 */
	public static   String SELECT_FRIENDS = API_HOST + "huanXinFriend/findUserFriend.do";
	/**
	 * 删除好友列表
	 */
	public static   String DELETE_FRIENDS = API_HOST + "huanXinFriend/deleteUserFriend.do";
	/**
	 * 保存头像七牛云名字
	 */
	public static   String UPLOAD_IMAGE_NAME = API_HOST + "userInfos/updateHeadImage.do";
	/**
	 * 请求七牛云Token
	 */
	public static   String GET_QINIU_TOKEN = API_HOST + "tokens/getTokens.do";
	/**
	 * 申请拉流的链接
	 */
        public static   String GET_PULL_IO = API_HOST + "wp/userOperation.do";
	/**
	 * 添加好友列表
	 */
	public static   String ADD_FRIENDS = API_HOST + "huanXinFriend/addUserFriend.do";
	/**
	 * 添加群
	 */
	public static   String ADD_GROUP = API_HOST + "huanXinChatRoom/addChatRoom.do";
	/**
	 * 添加用户到直播间
	 */
	public static   String ADD_USER_TO_GROUP = API_HOST
			+ "huanXinChatRoomList/addChatRoomListMoreUser.do";
	/**
	 * 获取直播间列表
	 */
	public static   String GET_GROUP_LIST = API_HOST + "huanXinChatRoom/getHuanXinChatRoom.do";
	/**
	 * 获取礼物列表
	 */
	public static   String GET_GIFT_LIST = API_HOST + "huanXinGroup/getGift.do";
	/**
	 * 发送礼物
	 */
	public static   String SEND_GIFT = API_HOST + "huanXinGroup/pushGift.do";
	/**
	 * 获取用户信息
	 */
	public static   String GET_USER_INFO = API_HOST + "userInfos/findUserInfos.do";
	/**
	 * 获取首页
	 */
	public static   String GET_HOME_INFO = API_HOST + "homepage/myHomePage.do";
	/**
	 * 获取版本信息
	 */
	public static   String UPDATE_VERSION = API_HOST + "version/YPPVersion.json";
	/**
	 * 保存定位
	 */
	public static   String SAVE_LOCATION = API_HOST + "adduserLocation/add.do";
	/**
	 * 支付宝支付影片
	 */
	public static   String ZFB_PAY = API_HOST + "movie/payForMovie.do";
	/**
	 * 银币支付影片
	 */
	public static   String YB_PAY = API_HOST + "movie/payForMovieByCoin.do";
	/**
	 * 用户充值
	 */
	public static   String RECHARGE_PAY = API_HOST + "userWallet/recharge.do";
	/**
	 * 显示点赞数和观看数
	 */
	public static   String SHOW_LOVE = API_HOST + "huanXinGroup/showChannelDotPraise.do";
	/**
	 * 关注列表
	 */
	public static   String ATTENTION_LIVE = API_HOST + "channellistAttention/flndChannellistAttention.do";
	/**
	 * 关注/取关
	 */
	public static   String FOLLOW = API_HOST + "channellistAttention/";
	/**
	 * 认证
	 */
	public static   String ATTESTATION = API_HOST
			+ "yppUserAttestation/addYppUserAttestation.do";
		
	/**
	 * 查看拉流是否成功
	 */
	public static   String SELETE_STREAM_STATUS =  API_HOST+"qiniu/getStreamStatus.do";
	/**
	 * 黑名单
	 */
	public static   String BLACKLIST = API_HOST+"huanXinFriend/findBlacklistFriendList.do";
	 /**
	  * 黑名单移除
	  */
	public static   String BLACKLISTREMOVE = API_HOST+"huanXinFriend/deleteBlacklist.do";
	/**
	 * 添加黑名单
	 */
	public static   String ADD_BLACK = API_HOST+"huanXinFriend/addBlacklist.do";
	
	
	/**
	 * 举报
	 */
	public static   String  REPORT = API_HOST+"userReport/report.do";
	/**
	 * 影迷分布
	 */
	public static   String  MOVIE_FANS = API_HOST+"userLocation/getUerLocation.do";


	/**
	 * Resolves to the same URL as GET_PULL_IO, since both append wp/userOperation.do to API_HOST.
	 */
	public static   String WP_API = API_HOST+"wp/userOperation.do";
	
}
