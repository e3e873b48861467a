/*
 * Account operations a UI layer calls: password login, sign-up, quick sign-up info, logout,
 * account switching, password reset, SMS code request and check, and phone binding. Methods with
 * an outcome report it through the ICallback passed in. logout and switchAccount take no callback,
 * so nothing is returned to their caller.
 */
package com.selvalin.sdk.union.iapi;

public interface IUserAction {
	// 账号密码登录
	void login(String userName, String password, ICallback callback);

	// 注册账号
	void signUp(String userName, String password, ICallback callback);

	/**
	 * 获取快速注册的信息
	 */
	void getQuickSignUpInfo(ICallback callback);

	/**
	 * 注销
	 */
	void logout();

	/**
	 * 切换账号
	 */
	void switchAccount();

	/**
	 * 重置密码
	 */
	void resetPassword(String userName, String password, String tel, ICallback callback);

	void quitSignUp(ICallback callback);
	
	/**
	 * 获取手机验证码
	 * @param tel  手机号码
	 * @param type 类型
	 */
	void requestSMSCode(String tel, String type, ICallback callback);

	/**
	 * 校验手机验证码
	 * @param tel 手机号
	 * @param code 手机收到的验证码
	 */
	void validateSMSCode(String tel, String code, ICallback callback);


	/**
	 * 绑定手机号
	 * @param tel   手机号
	 * @param pwd   密码
	 * @param code  短信验证码
	 */
	void bindTel(String tel, String pwd, String code, ICallback callback);
}
