package com.telvatia.chelaichewang.bean;

public class HomeMenuBean {
	private String menu_title;
	private String menu_url;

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
}
