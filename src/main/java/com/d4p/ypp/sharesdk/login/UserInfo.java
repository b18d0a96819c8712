package com.d4p.ypp.sharesdk.login;

/**
 * 第三方登录后填写的用户资料（OnLoginListener.onRegister 的参数）
 */
public class UserInfo {
}
