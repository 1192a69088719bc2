/*
 * Holds one icon string with a getter and setter.
 */
package com.telvatia.chelaichewang.bean;

public class HomePage_Bean {
	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
