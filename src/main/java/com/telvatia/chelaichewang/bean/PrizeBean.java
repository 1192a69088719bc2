/*
 * Holds one prize record as a plain mutable bean. It has private fields paired with getters and
 * setters, with no validation or derived values, so each getter returns exactly what its setter
 * last stored. Numeric fields start at zero and object fields at null until set, and toString
 * joins most fields into one diagnostic line. The address and the bank data each appear in a text
 * form and an object form, stored independently, so a caller that fills one form must fill the
 * other itself if both are read.
 */
package com.telvatia.chelaichewang.bean;

import java.util.List;

public class PrizeBean {
	
	private String goods_announce_num;// 期数
	private String goods_can_show;
	private String goods_has_show;
	private long goods_announce_time;// 时间
	/**
	 * The explicit 0 equals the default an int field gets anyway, so an unset bean and one whose
	 * id was set to 0 can't be told apart.
	 */
	private int goods_id = 0;
	/**
	 * The list reference is kept as given: the setter doesn't copy it and the getter hands back
	 * the same object, so changes a caller makes to it show through this bean.
	 */
	private List<String> goods_image;
	private String goods_title;// 标题
	private long goods_stage;
	/**
	 * Held as int while goods_value below is a String; the two are separate fields and nothing
	 * here converts between them.
	 */
	private int goods_total; // 商品价值
	private int user_buy;// 购买次数
	private int user_id;// 中奖用户id
	private String company;
	private String express_no;
	private int goods_post_status;
	/**
	 * Text form of the address; addressO holds an AddressBean separately, and setting either one
	 * leaves the other unchanged.
	 */
	private String address;
	private AddressBean addressO;
	private String goods_type;//商品类型
	private String share_status;//领取状态
    /**
     * Timestamps here are mixed in type: goods_announce_time and check_time are long, while
     * publish_share_online_time is a String, so comparing them needs a conversion done by the
     * caller.
     */
    private long check_time;
    private String remark;//备注
    private String share_switch;//是否可以晒单
    private String publish_share_online_time;
    private String is_speed;
    private String goods_value;
    private String send_type;
    /**
     * userBankBean and bank_info are likewise two separate fields with no link kept between them.
     */
    private UserBankBean userBankBean;
    private String bank_info;
    
    
	public UserBankBean getUserBankBean() {
		return userBankBean;
	}

	public void setUserBankBean(UserBankBean userBankBean) {
		this.userBankBean = userBankBean;
	}

	public String getSend_type() {
		return send_type;
	}

	public void setSend_type(String send_type) {
		this.send_type = send_type;
	}

	public String getBank_info() {
		return bank_info;
	}

	public void setBank_info(String bank_info) {
		this.bank_info = bank_info;
	}

	public String getGoods_value() {
		return goods_value;
	}

	public void setGoods_value(String goods_value) {
		this.goods_value = goods_value;
	}

	public String getShare_status() {
		return share_status;
	}

	public void setShare_status(String share_status) {
		this.share_status = share_status;
	}

	public long getCheck_time() {
		return check_time;
	}

	public void setCheck_time(long check_time) {
		this.check_time = check_time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getShare_switch() {
		return share_switch;
	}

	public void setShare_switch(String share_switch) {
		this.share_switch = share_switch;
	}

	public String getPublish_share_online_time() {
		return publish_share_online_time;
	}

	public void setPublish_share_online_time(String publish_share_online_time) {
		this.publish_share_online_time = publish_share_online_time;
	}

	public String getIs_speed() {
		return is_speed;
	}

	public void setIs_speed(String is_speed) {
		this.is_speed = is_speed;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public AddressBean getAddressO() {
		return addressO;
	}

	public void setAddressO(AddressBean addressO) {
		this.addressO = addressO;
	}

	public String getGoods_can_show() {
		return goods_can_show;
	}

	public void setGoods_can_show(String goods_can_show) {
		this.goods_can_show = goods_can_show;
	}

	public String getGoods_has_show() {
		return goods_has_show;
	}

	public void setGoods_has_show(String goods_has_show) {
		this.goods_has_show = goods_has_show;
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

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public List<String> getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(List<String> goods_image) {
		this.goods_image = goods_image;
	}

	public String getGoods_title() {
		return goods_title;
	}

	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}

	public int getGoods_total() {
		return goods_total;
	}

	public long getGoods_stage() {
		return goods_stage;
	}

	public void setGoods_stage(long goods_stage) {
		this.goods_stage = goods_stage;
	}

	public void setGoods_total(int goods_total) {
		this.goods_total = goods_total;
	}

	public int getUser_buy() {
		return user_buy;
	}

	public void setUser_buy(int user_buy) {
		this.user_buy = user_buy;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getExpress_no() {
		return express_no;
	}

	public void setExpress_no(String express_no) {
		this.express_no = express_no;
	}

	public int getGoods_post_status() {
		return goods_post_status;
	}

	public void setGoods_post_status(int goods_post_status) {
		this.goods_post_status = goods_post_status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		// Builds the text by plain concatenation, so null fields print as null, goods_image prints
		// through List.toString and addressO through AddressBean's own toString. The string stops
		// after publish_share_online_time, so is_speed, goods_value, send_type, userBankBean and
		// bank_info are not part of its output.
		return "PrizeBean [goods_announce_num=" + goods_announce_num
				+ ", goods_can_show=" + goods_can_show + ", goods_has_show="
				+ goods_has_show + ", goods_announce_time="
				+ goods_announce_time + ", goods_id=" + goods_id
				+ ", goods_image=" + goods_image + ", goods_title="
				+ goods_title + ", goods_stage=" + goods_stage
				+ ", goods_total=" + goods_total + ", user_buy=" + user_buy
				+ ", user_id=" + user_id + ", company=" + company
				+ ", express_no=" + express_no + ", goods_post_status="
				+ goods_post_status + ", address=" + address + ", addressO="
				+ addressO + ", goods_type=" + goods_type + ", share_status="
				+ share_status + ", check_time=" + check_time + ", remark="
				+ remark + ", share_switch=" + share_switch
				+ ", publish_share_online_time=" + publish_share_online_time
				+ "]";
	}
	
	
	
}
