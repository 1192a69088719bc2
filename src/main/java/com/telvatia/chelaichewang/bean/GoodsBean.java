/*
 * Holds one period's draw data for an item: remaining and total counts, the announce time and a
 * system time, the winning user's details, and a list of pictures. It implements Serializable, so
 * an instance can pass through Java serialization only if its picture list is itself a
 * serializable List. The getters and setters are final and do no checking. timeDifference and
 * requestTimes are plain holders that callers update through their setters; nothing in this class
 * changes them.
 */
package com.telvatia.chelaichewang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品信息Bean
 *
 */
public class GoodsBean implements Serializable{
	private String goodsStage;// 期数
	private String announceCode;// 开奖号
	private int goodsRemain;// 剩余
	private int goodsTotal;// 总需
	/**
	 * Starts at -1 rather than 0, so a fresh bean can be told apart from one whose difference was
	 * set to 0.
	 */
	private long timeDifference = -1;// 用于修改时间差调整时间
	/**
	 * Nothing in this class increments it; it changes only through setRequestTimes.
	 */
	private int requestTimes = 0;// 应用于计算服务端请求时间和本地时间差，只在用户点击的时候请求，这样时间差会被不断修改 相差1秒左右
	/**
	 * announceTime and systemTime are both longs in the same field style. Subtracting systemTime
	 * from announceTime gives the gap in whatever unit the source uses, for example 1000000 -
	 * 940000 = 60000.
	 */
	private long announceTime;//开奖时间
	private long systemTime;//当前系统时间
	
	private String userPic;// 用户头像
	private String userId;
	private String userIp;
	/**
	 * The winner's participation count is held twice: as an int in userBuyTimes and as a String in
	 * winUserBuyTimes. The two are set independently and nothing keeps them equal.
	 */
	private int userBuyTimes;// 中奖参与次数
	private String winUserBuyTimes;// 中奖参与次数
	private String userBuyCodes;// 中奖号码
	private String userNickname;//用户昵称
	/**
	 * The setter keeps the reference it is given. For the bean to serialize, that list must be a
	 * serializable implementation such as ArrayList.
	 */
	private List<String> goodsPics;//商品图片集
	private int maxBuy;//最大购买次数
	private int priceArea;  //价格区间类型
	/**
	 * Starts at -1 rather than the int default 0, as timeDifference does.
	 */
	private int goodsActivityType = -1; // 商品活动类型
	
	public final String getGoodsStage() {
		return goodsStage;
	}
	public final void setGoodsStage(String goodsStage) {
		this.goodsStage = goodsStage;
	}
	public final String getAnnounceCode() {
		return announceCode;
	}
	public final void setAnnounceCode(String announceCode) {
		this.announceCode = announceCode;
	}
	public final int getGoodsRemain() {
		return goodsRemain;
	}
	public final void setGoodsRemain(int goodsRemain) {
		this.goodsRemain = goodsRemain;
	}
	public final int getGoodsTotal() {
		return goodsTotal;
	}
	public final void setGoodsTotal(int goodsTotal) {
		this.goodsTotal = goodsTotal;
	}
	public final long getTimeDifference() {
		return timeDifference;
	}
	public final void setTimeDifference(long timeDifference) {
		this.timeDifference = timeDifference;
	}
	public final int getRequestTimes() {
		return requestTimes;
	}
	public final void setRequestTimes(int requestTimes) {
		this.requestTimes = requestTimes;
	}
	public final long getAnnounceTime() {
		return announceTime;
	}
	public final void setAnnounceTime(long announceTime) {
		this.announceTime = announceTime;
	}
	public final long getSystemTime() {
		return systemTime;
	}
	public final void setSystemTime(long systemTime) {
		this.systemTime = systemTime;
	}
	public final String getUserPic() {
		return userPic;
	}
	public final void setUserPic(String userPic) {
		this.userPic = userPic;
	}
	public final String getUserId() {
		return userId;
	}
	public final void setUserId(String userId) {
		this.userId = userId;
	}
	public final String getUserIp() {
		return userIp;
	}
	public final void setUserIp(String userIp) {
		this.userIp = userIp;
	}
	public final int getUserBuyTimes() {
		return userBuyTimes;
	}
	public final void setUserBuyTimes(int userBuyTimes) {
		this.userBuyTimes = userBuyTimes;
	}
	public final String getWinUserBuyTimes() {
		return winUserBuyTimes;
	}
	public final void setWinUserBuyTimes(String winUserBuyTimes) {
		this.winUserBuyTimes = winUserBuyTimes;
	}
	public final String getUserBuyCodes() {
		return userBuyCodes;
	}
	public final void setUserBuyCodes(String userBuyCodes) {
		this.userBuyCodes = userBuyCodes;
	}
	public final String getUserNickname() {
		return userNickname;
	}
	public final void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}
	public final List<String> getGoodsPics() {
		return goodsPics;
	}
	public final void setGoodsPics(List<String> goodsPics) {
		this.goodsPics = goodsPics;
	}
	public final int getMaxBuy() {
		return maxBuy;
	}
	public final void setMaxBuy(int maxBuy) {
		this.maxBuy = maxBuy;
	}
	public final int getPriceArea() {
		return priceArea;
	}
	public final void setPriceArea(int priceArea) {
		this.priceArea = priceArea;
	}
	
	
	

	public final int getGoodsActivityType() {
		return goodsActivityType;
	}
	public final void setGoodsActivityType(int goodsActivityType) {
		this.goodsActivityType = goodsActivityType;
	}
	/**
	 * Prints goodsStage last even though it is the first field declared. Null fields print as
	 * "null".
	 */
	@Override
	public String toString() {
		return "GoodsBean [announceCode=" + announceCode + ", goodsRemain=" + goodsRemain + ", goodsTotal=" + goodsTotal + ", timeDifference=" + timeDifference
				+ ", requestTimes=" + requestTimes + ", announceTime=" + announceTime + ", systemTime=" + systemTime + ", userPic=" + userPic + ", userId="
				+ userId + ", userIp=" + userIp + ", userBuyTimes=" + userBuyTimes + ", winUserBuyTimes=" + winUserBuyTimes + ", userBuyCodes=" + userBuyCodes
				+ ", userNickname=" + userNickname + ", goodsPics=" + goodsPics + ", maxBuy=" + maxBuy + ", priceArea=" + priceArea
				+ ", goodsActivityType=" + goodsActivityType + ", goodsStage=" + goodsStage + "]";
	}
	
	

}
