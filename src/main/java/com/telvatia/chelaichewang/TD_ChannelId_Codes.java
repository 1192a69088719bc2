/*
 * Holds channel-id strings as public static fields: a group with the "sz-" prefix, one "mv-" value
 * and two store codes. The fields are not final, so code anywhere can reassign them at runtime.
 * Field names do not always match their values, so compare against the string itself.
 */
package com.telvatia.chelaichewang;

public class TD_ChannelId_Codes {
	public static String dadetong = "dadetong";
	public static String sz_360 = "sz-360";
	public static String sz_bd = "sz-bd";
	public static String sz_yyb = "sz-yyb";
	public static String sz_xm = "sz-xm";
	public static String sz_wdj = "sz-wdj";
	public static String sz_sg = "sz-sg";
	public static String sz_az = "sz-az";
	public static String sz_jf = "sz-jf";
	public static String sz_yyh = "sz-yyh";
	public static String sz_mmy = "sz-mmy";
	public static String sz_yy = "sz-yy";
	public static String sz_lq = "sz-lq";
	public static String sz_oppo = "sz-oppo";
	public static String sz_lx = "sz-lx";
	public static String sz_pp = "sz-pp";
	public static String sz_hw = "sz-hw";

	public static String mv_zx = "mv-zx";
	/*
	 * 360应用市场
	 */
	public static String store_1_360 = "360store_1";

	/*
	 * 商店代码
	 */
	public static String ZN_1 = "zn_1";

}
