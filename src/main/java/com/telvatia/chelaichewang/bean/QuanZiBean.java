/*
 * Serializable data holder for one record: goods counts and price, buy limits, three image lists,
 * timestamps, a winning user's details, texts and link, delivery address and shipping fields. Each
 * field has a plain getter and setter with no checks or conversion, so a value keeps exactly the
 * type and form it was given. Because it is Serializable, an instance can be passed whole wherever
 * Java serialization is used, such as an Android Intent or Bundle extra.
 */
package com.telvatia.chelaichewang.bean;

import java.io.Serializable;
import java.util.List;

public class QuanZiBean implements Serializable {
	/**
	 * With the ID pinned, adding fields keeps older serialized data readable, because new fields
	 * get defaults; changing a field's type still makes reading old data fail.
	 */
	private static final long serialVersionUID = 1L;
	private String sid;
	private String gid;
	private String title;
	private String subTitle;
	private String subTitleColor;
	/**
	 * The int fields (type, the counts, the limits and the flags) read 0 when never set, so 0
	 * cannot be told apart from an absent value.
	 */
	private int type;
	private int goodsTotal;
	private int goods_remain;
	/**
	 * The price is held as text while the counts are ints, so arithmetic with goodsTotal or
	 * goods_remain needs this string parsed first, and a non-numeric value fails there, not here.
	 */
	private String goodsPrice;
	private int priceArea;
	private int maxBuy;
	private int buy_times;
	/**
	 * buy_codes is one String while buy_times is an int, and nothing here ties the count to the
	 * number of codes in the string.
	 */
	private String buy_codes;
	/**
	 * The three image lists are independent: nothing keeps thumbGoods_image matched to goods_image
	 * in size or order, and each stays null until its setter is called.
	 */
	private List<String> showImages;
	private List<String> goods_image;
	private List<String> thumbGoods_image;
	private String openMid;
	private int publishStatus;
	/**
	 * The four time fields are long numbers, whereas closeType and invalidTime below are Strings,
	 * so only these four compare against system_time without parsing.
	 */
	private long addTime;
	private long publishTime;
	private long system_time;
	private long closeTime;
	private String closeType;
	private String invalidTime;
	private String remark;
	/**
	 * The user fields are all Strings, including userYgCount, so a count held there is text.
	 */
	private String userId;
	private String userNickname;
	private String userAvatar;
	private String userWinCode;
	private String userYgCount;
	private String ygIp;
	private String qzTitle;
	private String qzContent;
	private String qzShareLink;
	/**
	 * The address exists in two forms, flat text and an AddressBean; their setters are
	 * independent, so one can be filled while the other is null.
	 */
	private String address;
	private AddressBean addressO;
	private String company;
	private String express_no;
	private String sendStatus;
	/**
	 * isClick and requestTimes are ints and also default to 0.
	 */
	private int isClick;
	private int requestTimes;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getSubTitleColor() {
		return subTitleColor;
	}

	public void setSubTitleColor(String subTitleColor) {
		this.subTitleColor = subTitleColor;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getGoodsTotal() {
		return goodsTotal;
	}

	public void setGoodsTotal(int goodsTotal) {
		this.goodsTotal = goodsTotal;
	}

	public int getGoods_remain() {
		return goods_remain;
	}

	public void setGoods_remain(int goods_remain) {
		this.goods_remain = goods_remain;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public int getPriceArea() {
		return priceArea;
	}

	public void setPriceArea(int priceArea) {
		this.priceArea = priceArea;
	}

	public int getMaxBuy() {
		return maxBuy;
	}

	public void setMaxBuy(int maxBuy) {
		this.maxBuy = maxBuy;
	}

	public int getBuy_times() {
		return buy_times;
	}

	public void setBuy_times(int buy_times) {
		this.buy_times = buy_times;
	}

	public String getBuy_codes() {
		return buy_codes;
	}

	public void setBuy_codes(String buy_codes) {
		this.buy_codes = buy_codes;
	}

	public List<String> getShowImages() {
		return showImages;
	}

	/**
	 * The setter stores the given list reference itself and the getter returns it, so changes made
	 * through either side show up in this bean.
	 */
	public void setShowImages(List<String> showImages) {
		this.showImages = showImages;
	}

	public List<String> getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(List<String> goods_image) {
		this.goods_image = goods_image;
	}

	public List<String> getThumbGoods_image() {
		return thumbGoods_image;
	}

	public void setThumbGoods_image(List<String> thumbGoods_image) {
		this.thumbGoods_image = thumbGoods_image;
	}

	public String getOpenMid() {
		return openMid;
	}

	public void setOpenMid(String openMid) {
		this.openMid = openMid;
	}

	public int getPublishStatus() {
		return publishStatus;
	}

	public void setPublishStatus(int publishStatus) {
		this.publishStatus = publishStatus;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public long getSystem_time() {
		return system_time;
	}

	public void setSystem_time(long system_time) {
		this.system_time = system_time;
	}

	public long getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(long closeTime) {
		this.closeTime = closeTime;
	}

	public String getCloseType() {
		return closeType;
	}

	public void setCloseType(String closeType) {
		this.closeType = closeType;
	}

	public String getInvalidTime() {
		return invalidTime;
	}

	public void setInvalidTime(String invalidTime) {
		this.invalidTime = invalidTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getUserWinCode() {
		return userWinCode;
	}

	public void setUserWinCode(String userWinCode) {
		this.userWinCode = userWinCode;
	}

	public String getUserYgCount() {
		return userYgCount;
	}

	public void setUserYgCount(String userYgCount) {
		this.userYgCount = userYgCount;
	}

	public String getYgIp() {
		return ygIp;
	}

	public void setYgIp(String ygIp) {
		this.ygIp = ygIp;
	}

	public String getQzTitle() {
		return qzTitle;
	}

	public void setQzTitle(String qzTitle) {
		this.qzTitle = qzTitle;
	}

	public String getQzContent() {
		return qzContent;
	}

	public void setQzContent(String qzContent) {
		this.qzContent = qzContent;
	}

	public String getQzShareLink() {
		return qzShareLink;
	}

	public void setQzShareLink(String qzShareLink) {
		this.qzShareLink = qzShareLink;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public AddressBean getAddressO() {
		return addressO;
	}

	public void setAddressO(AddressBean addressO) {
		this.addressO = addressO;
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

	public String getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(String sendStatus) {
		this.sendStatus = sendStatus;
	}

	public int getIsClick() {
		return isClick;
	}

	public void setIsClick(int isClick) {
		this.isClick = isClick;
	}

	public int getRequestTimes() {
		return requestTimes;
	}

	public void setRequestTimes(int requestTimes) {
		this.requestTimes = requestTimes;
	}
}
