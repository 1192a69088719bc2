package com.telvatia.chelaichewang.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class YgRecordBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String goods_id;
	private String goods_stage;
	private String goods_show_id;
	private String goods_title;
	private List<String> goods_image;
	private int goods_total;
	private int goods_have;
	private int goods_remain;
	private String is_speed;
	private String goods_period_yet;
	private String goods_back_period;
	private String goods_announce_num;
	private long goods_announce_time;
	private String goods_announce_user_id;
	private String goods_announce_user_name;
	private String goods_announce_user_IP;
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
	private long user_time;
	private String user_stage_multi;
	private List<Map<String, Object>> user_buy_multi;
	private int user_order_can_show;
	private int btn_genmai_showing;
	private int btn_chakanwuliu_showing;
	private int btn_querenshouhuo_showing;
	private String share_title;
	private String share_subtitle;
	private String share_content;
	private String share_time;
	private List<String> share_image;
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

	public void setGoods_show_id(String goods_show_id) {
		this.goods_show_id = goods_show_id;
	}

	public String getGoods_title() {
		return goods_title;
	}

	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}

	public List<String> getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(List<String> goods_image) {
		this.goods_image = goods_image;
	}

	public int getGoods_total() {
		return goods_total;
	}

	public void setGoods_total(int goods_total) {
		this.goods_total = goods_total;
	}

	public int getGoods_have() {
		return goods_have;
	}

	public void setGoods_have(int goods_have) {
		this.goods_have = goods_have;
	}

	public int getGoods_remain() {
		return goods_remain;
	}

	public void setGoods_remain(int goods_remain) {
		this.goods_remain = goods_remain;
	}

	public String getIs_speed() {
		return is_speed;
	}

	public void setIs_speed(String is_speed) {
		this.is_speed = is_speed;
	}

	public String getGoods_period_yet() {
		return goods_period_yet;
	}

	public void setGoods_period_yet(String goods_period_yet) {
		this.goods_period_yet = goods_period_yet;
	}

	public String getGoods_back_period() {
		return goods_back_period;
	}

	public void setGoods_back_period(String goods_back_period) {
		this.goods_back_period = goods_back_period;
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

	public void setGoods_announce_user_buy(int goods_announce_user_buy) {
		this.goods_announce_user_buy = goods_announce_user_buy;
	}

	public String getGoods_announce_user_degree() {
		return goods_announce_user_degree;
	}

	public void setGoods_announce_user_degree(String goods_announce_user_degree) {
		this.goods_announce_user_degree = goods_announce_user_degree;
	}

	public String getGoods_announce_user_mobile() {
		return goods_announce_user_mobile;
	}

	public void setGoods_announce_user_mobile(String goods_announce_user_mobile) {
		this.goods_announce_user_mobile = goods_announce_user_mobile;
	}

	public String getGoods_post_company_no() {
		return goods_post_company_no;
	}

	public void setGoods_post_company_no(String goods_post_company_no) {
		this.goods_post_company_no = goods_post_company_no;
	}

	public String getGoods_post_order_no() {
		return goods_post_order_no;
	}

	public void setGoods_post_order_no(String goods_post_order_no) {
		this.goods_post_order_no = goods_post_order_no;
	}

	public String getGoods_post_status() {
		return goods_post_status;
	}

	public void setGoods_post_status(String goods_post_status) {
		this.goods_post_status = goods_post_status;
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

	public void setUser_area(String user_area) {
		this.user_area = user_area;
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

	public void setUser_time(long user_time) {
		this.user_time = user_time;
	}

	public String getUser_stage_multi() {
		return user_stage_multi;
	}

	public void setUser_stage_multi(String user_stage_multi) {
		this.user_stage_multi = user_stage_multi;
	}

	public List<Map<String, Object>> getUser_buy_multi() {
		return user_buy_multi;
	}

	public void setUser_buy_multi(List<Map<String, Object>> user_buy_multi) {
		this.user_buy_multi = user_buy_multi;
	}

	public int getUser_order_can_show() {
		return user_order_can_show;
	}

	public void setUser_order_can_show(int user_order_can_show) {
		this.user_order_can_show = user_order_can_show;
	}

	public int getBtn_genmai_showing() {
		return btn_genmai_showing;
	}

	public void setBtn_genmai_showing(int btn_genmai_showing) {
		this.btn_genmai_showing = btn_genmai_showing;
	}

	public int getBtn_chakanwuliu_showing() {
		return btn_chakanwuliu_showing;
	}

	public void setBtn_chakanwuliu_showing(int btn_chakanwuliu_showing) {
		this.btn_chakanwuliu_showing = btn_chakanwuliu_showing;
	}

	public int getBtn_querenshouhuo_showing() {
		return btn_querenshouhuo_showing;
	}

	public void setBtn_querenshouhuo_showing(int btn_querenshouhuo_showing) {
		this.btn_querenshouhuo_showing = btn_querenshouhuo_showing;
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

	public void setShare_subtitle(String share_subtitle) {
		this.share_subtitle = share_subtitle;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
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
