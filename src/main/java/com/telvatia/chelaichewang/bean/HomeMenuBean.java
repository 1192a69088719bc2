/*
 * Holds a menu entry's title, URL and icon as plain strings, with a getter and setter for each.
 */
package com.telvatia.chelaichewang.bean;

public class HomeMenuBean {
	private String menu_title;
	private String menu_url;
	private String menu_icon;

	public String getMenu_title() {
		return menu_title;
	}

	public void setMenu_title(String menu_title) {
		this.menu_title = menu_title;
	}

	public String getMenu_url() {
		return menu_url;
	}

	public void setMenu_url(String menu_url) {
		this.menu_url = menu_url;
	}

	public String getMenu_icon() {
		return menu_icon;
	}

	public void setMenu_icon(String menu_icon) {
		this.menu_icon = menu_icon;
	}
}
