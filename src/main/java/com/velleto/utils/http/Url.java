/*
 * Holds the server API paths used by the login, account, game list, payment and payment callback
 * requests. None of them contains "http", so HttpUtil.post appends each one to
 * ConfigUtils.getServerUrl().
 */
package com.velleto.utils.http;

public class Url {
	/**
	 * LoginUtil.refreshToken posts its refresh_token grant fields to this path.
	 */
	public static final String URL_GETTOKEN = "api/oauth/token";// 获取token
	public static final String URL_INIT = "api/home/init";// 初始化
	public static final String URL_AUTHOR_LOGIN = "api/third/check-login";// 第三方登录
	public static final String URL_REGISTER = "api/user/register";// 创建用户
	public static final String URL_SECOND_BIND = "api/user/post-second-bind";// 绑定
	/**
	 * Unlike most paths here, this one starts with a slash, and it is joined to the server URL
	 * exactly as written.
	 */
	public static final String URL_ANONYMITY_REGISTER = "/api/user/anonymity_register";// 游客注册
	public static final String URL_REGISTER_PHONE = "api/user/phone-action";// 手机号注册
	public static final String URL_UPDARE_EXIT = "api/user/logout ";// 通知后台用户退出
	public static final String URL_PHONE_VC = "api/user/phone-send-code";// 发送手机验证码
	public static final String URL_AUTH_USER = "api/user/check-auth2-user";// 校验用户是否已注册游戏账号
	public static final String URL_FORGOTPASSWORD = "api/home/forgot-password";// 忘记密码
	public static final String URL_CONTACTSERVICE = "api/home/contact-service";// 联系客服
	public static final String URL_RECENT_GAME = "api/game/newgame";// 获取近期游戏
	public static final String URL_TOP_GAME = "api/game/hotgame";// 获取推荐游戏
	public static final String URL_PROTOCOL = "api/home/protocol";// 获取用户协议
	public static final String URL_GET_SDK = "api/home/get-relate-key";// 获取sdk
	public static final String URL_NOTICE = "api/third/get-notice";// 公告信息
	public static final String URL_ACTIVITY = "api/third/get-activity";// 活动信息
	public static final String URL_USERINFO = "api/user/verification";// 获取用户信息
	public static final String URL_REALNAMEVERIFY = "api/user/certification";// 实名制
	public static final String URL_GET_REALNAMEVERIFY = "api/user/getCertification";// 获取实名制状态
	public static final String URL_KFINFO = "api/home/kf-info";// 获取对应客服信息
	public static final String URL_USERCENTER = "api/home/user-center";// 会员中心
	public static final String URL_CREATEROLE = "api/home/create-role";// 上报角色
	public static final String URL_BIND = "api/user/post-user-bind";// 绑定游客或者第三方账号
	/**
	 * Uses a different prefix from the api/ paths around it.
	 */
	public static final String URL_PHONE_BIND = "chengzi/phonebind";// 绑定手机号
	/**
	 * Also starts with a slash, like URL_ANONYMITY_REGISTER.
	 */
	public static final String URL_ANONYMITY_UP = "/api/user/anonymity_up";// 游客升级

	/** 支付 */
	public static final String URL_PAY_PRELOADED = "api/pay/preloaded"; // 预创建
	public static final String URL_PAY_DOPAY = "api/pay/dopay"; // 执行支付
	/**
	 * Lives under the third-party group although it is listed with the pay paths, and it starts
	 * with a slash.
	 */
	public static final String URL_PAY_SWITCH = "/api/third/check-order"; // 检查订单
	public static final String URP_PAY_SHOWWEB = "api/showWeb";
	
	public static final String URL_PAY_SHOWPAY = "api/pay/show";//支付配置列表
	/**
	 * These four third-party paths use camelCase segments, unlike the hyphenated paths above.
	 */
	public static final String URL_THIRDCHECKPAY = "api/third/checkPay";
	public static final String URL_THIRDPREPAY = "api/third/perPay";
	public static final String URL_THIRDDOPAY = "api/third/doPay";
	public static final String URL_THIRDTOUCHUSER = "api/third/touchUser";
	

	/** 回调地址 */
	public static final String URL_PPCALLBACK = "api/callpay/paypalH5Pay";	// paypal
	public static final String URL_SSCALLBACK = "api/callpay/verifySams";	// sams
	public static final String URL_GOOGLECALLBACK = "api/callpay/googlePay"; // google
}
