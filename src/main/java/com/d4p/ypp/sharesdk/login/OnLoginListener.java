/*
 * Callback contract for third-party authorization login and the follow-up registration; both
 * methods return a boolean result.
 */
package com.d4p.ypp.sharesdk.login;

import java.util.HashMap;

public interface OnLoginListener {

	/**
	 * 授权登录的回调 如果授权成功，则获取用户信息 可以使用Hashmap中的数据进行一次第三方登录 （不需要再获取一次）
	 */
	public boolean onLogin(String platform, HashMap<String, Object> res);

	/**
	 * 填写资料之后提交注册的表单 可以使用userInfo中的数据进行一次注册，提交到自己的服务器
	 */
	public boolean onRegister(UserInfo userInfo);

}
