/*
 * Holds a response for the home screen: a result code and message plus four lists, for slides,
 * menu entries, notices and banners. Three lists use HomePage_Bean elements, while the notice list
 * uses HomeNotice_Bean. Lists are stored by reference and stay null if never set, so readers
 * should check them before iterating.
 */
package com.telvatia.chelaichewang.bean;

import java.util.List;

public class HomePage_ListBean {
	/**
	 * res_code and res_msg are stored as received. This class does not decide which code means
	 * success.
	 */
	private int res_code;
	private String res_msg;
	private List<HomePage_Bean> slide_list;//轮播图
	private List<HomePage_Bean> menu_list;//菜单
	private List<HomeNotice_Bean> notice_list;//公告集
	private List<HomePage_Bean> ad_list;//横幅集
	
	public int getRes_code() {
		return res_code;
	}
	public void setRes_code(int res_code) {
		this.res_code = res_code;
	}
	public String getRes_msg() {
		return res_msg;
	}
	public void setRes_msg(String res_msg) {
		this.res_msg = res_msg;
	}
	public List<HomePage_Bean> getSlide_list() {
		return slide_list;
	}
	public void setSlide_list(List<HomePage_Bean> slide_list) {
		this.slide_list = slide_list;
	}
	public List<HomePage_Bean> getMenu_list() {
		return menu_list;
	}
	public void setMenu_list(List<HomePage_Bean> menu_list) {
		this.menu_list = menu_list;
	}
	public List<HomeNotice_Bean> getNotice_list() {
		return notice_list;
	}
	public void setNotice_list(List<HomeNotice_Bean> notice_list) {
		this.notice_list = notice_list;
	}
	public List<HomePage_Bean> getAd_list() {
		return ad_list;
	}
	public void setAd_list(List<HomePage_Bean> ad_list) {
		this.ad_list = ad_list;
	}
	
}
