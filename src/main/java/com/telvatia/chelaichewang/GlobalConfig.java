/*
 * Builds every server URL from one host:port string that is read once when the class loads, so
 * changing the system property after first use has no effect. HTTP_HOST, HTTP_HOST_PROJECT and
 * HOST_WX nest as prefixes, and each H5 page constant appends a path to HOST_WX.
 */
package com.telvatia.chelaichewang;

/**
 * 全局配置. 服务器地址取自系统属性 chelaichewang.host (host:port), 默认本机.
 */
public class GlobalConfig {
	/** true: MyHttpProtocol 读取 assets 中的测试数据, 不联网 */
	public static final boolean DEBUG_OPEN = false;
	/** SharedPreferences 文件名 */
	public static final String APP = "chelaichewang";
	public static final String versionName = "1.0";

	public static final String HOSTS = System.getProperty("chelaichewang.host", "127.0.0.1:8080");
	public static final String HTTP_HOST = "http://" + HOSTS + "/";
	public static final String HTTP_HOST_PROJECT = HTTP_HOST + "app/";
	/** H5 站点 */
	public static final String HOST_WX = HTTP_HOST + "wx/";
	public static final String WX_GOODS_DETAILS = HOST_WX + "goods_details";
	public static final String WX_CIRCLE_GOODS_DETAILS = HOST_WX + "circle_goods_details";
	public static final String CIRCLE_RECORDS_WIN = HOST_WX + "circle_records_win.html";
	public static final String CIRCLE_OF_MY = HOST_WX + "circle_of_my.html";
	/** 协议页面 */
	public static final String REGISTERPROTOCAL = HOST_WX + "register_protocal.html";
	public static final String ABOUTUS = HOST_WX + "about_us.html";
	public static final String GUARANTEED = HOST_WX + "guaranteed.html";
	public static final String AGREEMENT = HOST_WX + "agreement.html";
	/** 圈子密码解密密钥 (未配置) */
	public static final String AESkey = "";

	/** 屏幕宽度, MyApplication 启动时设置 */
	public static int mWinwidth;
}
