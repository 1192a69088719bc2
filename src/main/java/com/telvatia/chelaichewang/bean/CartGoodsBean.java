/*
 * Carries the per-item cart state: price, stock counts, per-period purchase limits, counts already
 * in the cart, and several int switches. Each field has a getter and setter that only assign or
 * return, so counts such as goods_remain and goods_total are only as consistent as whoever sets
 * them. toString prints every field, which makes an instance readable in logs.
 */
package com.telvatia.chelaichewang.bean;

public class CartGoodsBean {
	private String goods_stage;// 期号
	private String goods_id;// 商品id
	private double goods_money;// 商品价格
	private String goods_title;// 商品名称
	/**
	 * Stored as a String while the related cart counts are ints, so comparing it with cart_buy_cnt
	 * or cart_stage_cnt means parsing it first.
	 */
	private String period_max;// 一期最大购买
	/**
	 * goods_remain is never checked against goods_total here, so a value above the total is stored
	 * as given.
	 */
	private int goods_remain;// 剩余
	private int goods_total;// 总数
	/**
	 * The switches goods_have, goods_can_preSell, goods_isStop, goods_canbuy and goods_type are
	 * ints, not booleans. The class defines no constants for their values, so their meaning comes
	 * from whoever fills the bean.
	 */
	private int goods_have;// 是否有货
	private String goods_image;// 商品图片
	private int goods_can_preSell;// 是否可预购
	private int goods_limit;// 限购次数
	private int cart_stage_cnt;// 购物车此期数量
	private int cart_buy_cnt;// 购物车一期购买数量
	private int goods_price_area;// 商品价格区间类型
	private int goods_isStop;// 该商品是否停止购物车购买
	private int goods_canbuy;// 是否可以购买
	private int goods_type;//是否是实物兑换券
	/**
	 * Unlike the int switches above, is_speed is a String, so any check on it compares text.
	 */
	private String is_speed;
	private String sid; 
	
	/**
	 * These accessors come before the field they use. Java allows this because declaration order
	 * only matters for field initializers, not for methods.
	 */
	public int getGoods_max_buy() {
		return goods_max_buy;
	}
	public void setGoods_max_buy(int goods_max_buy) {
		this.goods_max_buy = goods_max_buy;
	}
	/**
	 * Declared after its accessors, but toString still includes it, as its last entry.
	 */
	private int goods_max_buy;
	
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getIs_speed() {
		return is_speed;
	}
	public void setIs_speed(String is_speed) {
		this.is_speed = is_speed;
	}
	public int getGoods_type() {
		return goods_type;
	}
	public void setGoods_type(int goods_type) {
		this.goods_type = goods_type;
	}
	public int getGoods_canbuy() {
		return goods_canbuy;
	}
	public void setGoods_canbuy(int goods_canbuy) {
		this.goods_canbuy = goods_canbuy;
	}
	public int getGoods_isStop() {
		return goods_isStop;
	}
	public void setGoods_isStop(int goods_isStop) {
		this.goods_isStop = goods_isStop;
	}
	public int getGoods_have() {
		return goods_have;
	}
	public void setGoods_have(int goods_have) {
		this.goods_have = goods_have;
	}
	public String getGoods_stage() {
		return goods_stage;
	}
	public void setGoods_stage(String goods_stage) {
		this.goods_stage = goods_stage;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public double getGoods_money() {
		return goods_money;
	}
	public void setGoods_money(double goods_money) {
		this.goods_money = goods_money;
	}
	public String getGoods_title() {
		return goods_title;
	}
	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}
	public String getPeriod_max() {
		return period_max;
	}
	public void setPeriod_max(String period_max) {
		this.period_max = period_max;
	}
	public int getGoods_remain() {
		return goods_remain;
	}
	public void setGoods_remain(int goods_remain) {
		this.goods_remain = goods_remain;
	}
	public int getGoods_total() {
		return goods_total;
	}
	public void setGoods_total(int goods_total) {
		this.goods_total = goods_total;
	}
	public String getGoods_image() {
		return goods_image;
	}
	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}
	public int getGoods_can_preSell() {
		return goods_can_preSell;
	}
	public void setGoods_can_preSell(int goods_can_preSell) {
		this.goods_can_preSell = goods_can_preSell;
	}
	public int getGoods_limit() {
		return goods_limit;
	}
	public void setGoods_limit(int goods_limit) {
		this.goods_limit = goods_limit;
	}
	public int getCart_stage_cnt() {
		return cart_stage_cnt;
	}
	public void setCart_stage_cnt(int cart_stage_cnt) {
		this.cart_stage_cnt = cart_stage_cnt;
	}
	public int getCart_buy_cnt() {
		return cart_buy_cnt;
	}
	public void setCart_buy_cnt(int cart_buy_cnt) {
		this.cart_buy_cnt = cart_buy_cnt;
	}
	public int getGoods_price_area() {
		return goods_price_area;
	}
	public void setGoods_price_area(int goods_price_area) {
		this.goods_price_area = goods_price_area;
	}
	/**
	 * Builds the text by plain concatenation. Null String fields print as "null", and goods_money
	 * prints in Java's double format, for example 1.0 rather than 1.
	 */
	@Override
	public String toString() {
		return "CartGoodsBean [goods_stage=" + goods_stage + ", goods_id=" + goods_id + ", goods_money=" + goods_money + ", goods_title="
				+ goods_title + ", period_max=" + period_max + ", goods_remain=" + goods_remain + ", goods_total=" + goods_total + ", goods_have="
				+ goods_have + ", goods_image=" + goods_image + ", goods_can_preSell=" + goods_can_preSell + ", goods_limit=" + goods_limit
				+ ", cart_stage_cnt=" + cart_stage_cnt + ", cart_buy_cnt=" + cart_buy_cnt + ", goods_price_area=" + goods_price_area + ", goods_isStop="
				+ goods_isStop + ", goods_canbuy=" + goods_canbuy + ", goods_type=" + goods_type + ", is_speed=" + is_speed + ", sid=" + sid + ", goods_max_buy=" + goods_max_buy + "]";
	}
	
}
