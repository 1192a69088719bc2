package com.telvatia.chelaichewang.httpdns;

import java.net.InetAddress;

/**
 * 解析服务器域名得到 IP, 供 MyHttp 直连. 本身就是 IP 的地址无需解析, 返回空串.
 */
public class NetworkRequestUsingHttpDNS {

	public static String getIp(String host) {
		String name = host.split(":")[0];
		// A name made only of digits and dots counts as an IP literal.
		if (name.matches("[0-9.]+")) {
			return "";
		}
		try {
			String ip = InetAddress.getByName(name).getHostAddress();
			// Keeps any port: for host:8080 the result is the resolved IP followed by :8080.
			return host.contains(":") ? ip + host.substring(host.indexOf(':')) : ip;
		} catch (Exception e) {
			return "";
		}
	}
}
