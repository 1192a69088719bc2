/*
 * Serializable data holder for one record: goods identity, counts and images, the announced
 * winner, shipping fields, the current user's purchase, and share text with images and discussion
 * maps. Accessors read and write fields directly with no checks, and several fields, such as
 * goods_show_id and the btn_* flags, have only a getter in this class. An instance can travel
 * whole in an Intent or Bundle extra only if every list and map it holds is serializable too.
 */
package com.telvatia.chelaichewang.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class YgRecordBean implements Serializable {
	/**
	 * With the ID pinned, adding fields keeps older serialized data readable; changing a field's
	 * type does not.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String goods_id;
	/**
	 * goods_stage, goods_period_yet and goods_back_period are Strings, so any number in them is
	 * text.
	 */
	private String goods_stage;
	private String goods_show_id;
	private String goods_title;
	private List<String> goods_image;
	/**
	 * The three counts are ints that default to 0, and nothing here makes goods_have plus
	 * goods_remain equal goods_total.
	 */
	private int goods_total;
	private int goods_have;
	private int goods_remain;
	/**
	 * is_speed is a String, not a boolean.
	 */
	private String is_speed;
	private String goods_period_yet;
	private String goods_back_period;
	private String goods_announce_num;
	/**
	 * The announcement time is a long while share_time is a String, so only the former compares as
	 * a number directly.
	 */
	private long goods_announce_time;
	private String goods_announce_user_id;
	private String goods_announce_user_name;
	private String goods_announce_user_IP;
	/**
	 * The winner's purchase count is an int, but degree and mobile are text.
	 */
	private int goods_announce_user_buy;
	private String goods_announce_user_degree;
	private String goods_announce_user_mobile;
	private String goods_post_company_no;
	private String goods_post_order_no;
	private String goods_post_status;
	private String user_id;
	private String user_name;
	private String user_icon;
	private String user_area;
	private int user_buy;
	/**
	 * user_time is a long, like the announcement time.
	 */
	private long user_time;
	private String user_stage_multi;
	/**
	 * Values are typed Object, so each read needs a cast; this list and user_stage_multi (a single
	 * String) are not linked by any code here.
	 */
	private List<Map<String, Object>> user_buy_multi;
	private int user_order_can_show;
	/**
	 * The btn_* values are ints and read 0 when not set.
	 */
	private int btn_genmai_showing;
	private int btn_chakanwuliu_showing;
	private int btn_querenshouhuo_showing;
	private String share_title;
	private String share_subtitle;
	private String share_content;
	private String share_time;
	private List<String> share_image;
	/**
	 * Each discussion entry is a String-to-String map, and this class fixes no keys.
	 */
	private List<Map<String, String>> share_discuss_array;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_stage() {
		return goods_stage;
	}

	public void setGoods_stage(String goods_stage) {
		this.goods_stage = goods_stage;
	}

	public String getGoods_show_id() {
		return goods_show_id;
	}

	public String getGoods_title() {
		return goods_title;
	}

	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}

	/**
	 * Returns the stored list itself, or null if it was never filled.
	 */
	public List<String> getGoods_image() {
		return goods_image;
	}

	public int getGoods_total() {
		return goods_total;
	}

	public int getGoods_have() {
		return goods_have;
	}

	public int getGoods_remain() {
		return goods_remain;
	}

	public String getIs_speed() {
		return is_speed;
	}

	public String getGoods_period_yet() {
		return goods_period_yet;
	}

	public String getGoods_back_period() {
		return goods_back_period;
	}

	public String getGoods_announce_num() {
		return goods_announce_num;
	}

	public void setGoods_announce_num(String goods_announce_num) {
		this.goods_announce_num = goods_announce_num;
	}

	public long getGoods_announce_time() {
		return goods_announce_time;
	}

	public void setGoods_announce_time(long goods_announce_time) {
		this.goods_announce_time = goods_announce_time;
	}

	public String getGoods_announce_user_id() {
		return goods_announce_user_id;
	}

	public void setGoods_announce_user_id(String goods_announce_user_id) {
		this.goods_announce_user_id = goods_announce_user_id;
	}

	public String getGoods_announce_user_name() {
		return goods_announce_user_name;
	}

	public void setGoods_announce_user_name(String goods_announce_user_name) {
		this.goods_announce_user_name = goods_announce_user_name;
	}

	public String getGoods_announce_user_IP() {
		return goods_announce_user_IP;
	}

	public void setGoods_announce_user_IP(String goods_announce_user_IP) {
		this.goods_announce_user_IP = goods_announce_user_IP;
	}

	public int getGoods_announce_user_buy() {
		return goods_announce_user_buy;
	}

	public String getGoods_announce_user_degree() {
		return goods_announce_user_degree;
	}

	public String getGoods_announce_user_mobile() {
		return goods_announce_user_mobile;
	}

	public String getGoods_post_company_no() {
		return goods_post_company_no;
	}

	public String getGoods_post_order_no() {
		return goods_post_order_no;
	}

	public String getGoods_post_status() {
		return goods_post_status;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getUser_area() {
		return user_area;
	}

	public int getUser_buy() {
		return user_buy;
	}

	public void setUser_buy(int user_buy) {
		this.user_buy = user_buy;
	}

	public long getUser_time() {
		return user_time;
	}

	public String getUser_stage_multi() {
		return user_stage_multi;
	}

	public List<Map<String, Object>> getUser_buy_multi() {
		return user_buy_multi;
	}

	public int getUser_order_can_show() {
		return user_order_can_show;
	}

	public int getBtn_genmai_showing() {
		return btn_genmai_showing;
	}

	public int getBtn_chakanwuliu_showing() {
		return btn_chakanwuliu_showing;
	}

	public int getBtn_querenshouhuo_showing() {
		return btn_querenshouhuo_showing;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getShare_subtitle() {
		return share_subtitle;
	}

	public String getShare_content() {
		return share_content;
	}

	public String getShare_time() {
		return share_time;
	}

	public void setShare_time(String share_time) {
		this.share_time = share_time;
	}

	public List<String> getShare_image() {
		return share_image;
	}

	/**
	 * Stores the passed list itself, so later changes by the caller show through getShare_image.
	 */
	public void setShare_image(List<String> share_image) {
		this.share_image = share_image;
	}

	public List<Map<String, String>> getShare_discuss_array() {
		return share_discuss_array;
	}

	public void setShare_discuss_array(List<Map<String, String>> share_discuss_array) {
		this.share_discuss_array = share_discuss_array;
	}
}
