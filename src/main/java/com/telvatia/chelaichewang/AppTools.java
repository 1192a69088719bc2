/*
 * Static helpers that validate user input (length, blankness, HTML tags, an 11-digit phone
 * pattern), check whether a package is installed, group card digits in fours, and read a file into
 * Base64; no method shares state with another.
 */
package com.telvatia.chelaichewang;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * 输入校验与格式化工具.
 */
public class AppTools {

	/**
	 * 银行卡号每 4 位一组, 以空格分隔
	 */
	public static String bankStyle(String cardNo) {
		// Existing spaces are stripped first so regrouping already formatted text works: "12345678
		// 9" gives "1234 5678 9".
		String no = cardNo.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < no.length(); i++) {
			// i > 0 keeps a space from leading the result.
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(no.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * 长度 8 到 20 位
	 */
	public static boolean checkName8_20(String str) {
		return str != null && str.length() >= 8 && str.length() <= 20;
	}

	/**
	 * 手机上是否安装了该包名的应用
	 */
	public static boolean checkPackage(Context context, String packageName) {
		try {
			// Throws when the package isn't installed, which the catch turns into false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 非 null 且去掉空白后不为空
	 */
	public static boolean checkStringNoNull(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 不含 HTML 标签时返回 true
	 */
	public static boolean checkStringWithHtmlTag(String str) {
		// Any "<...>" span counts as a tag, so "a<b>c" returns false.
		return !Pattern.compile("<[^>]*>").matcher(str).find();
	}

	/**
	 * 11 位手机号
	 */
	public static boolean chekPhone(String phone) {
		// Eleven digits: a leading 1, then 3 to 9, then nine more.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 图片文件转为 Base64 字符串
	 */
	public static String GetImageStr(String imgFile) {
		try {
			InputStream in = new FileInputStream(imgFile);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// NO_WRAP keeps the Base64 text on one line.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
