/*
 * Holds one record as a plain mutable bean of private fields with matching getters and setters. No
 * method computes, checks or converts anything, so each getter returns what its setter last
 * stored, or zero or null if never set. There is no toString, equals or hashCode, so two records
 * compare equal only if they are the same object. Related values come in mixed types, with some
 * amounts and counts as int and others as String, so callers do any parsing.
 */
package com.telvatia.chelaichewang.bean;

import java.util.List;

public class QuanZiRecordBean
{
  private String buyIp;
  private String buy_codes;
  private int buy_period;
  private long buy_time;
  private int buy_times;
  private String cid;
  private String gid;
  /**
   * goodsTotal, goods_price and goods_remain are Strings while total_price, rMoney and maxBuy are
   * int, so arithmetic across them needs parsing, and that parsing must handle null and
   * non-numeric text.
   */
  private String goodsTotal;
  private String goods_price;
  private String goods_remain;
  private String gthumb;
  private String gtitle;
  private String icons;
  private int maxBuy;
  private String mid;
  private String openMid;
  private String openNickName;
  private int price_area;
  /**
   * publishTime, rAddTime and buy_time are long; nothing in this class fixes their unit, so
   * callers keep whatever the producer stores.
   */
  private long publishTime;
  private long rAddTime;
  private int rMoney;
  private String rType;
  private int selledTime;
  /**
   * The getter returns the stored list itself and the setter keeps the caller's reference, so
   * edits made through either side are shared.
   */
  private List<String> showImages;
  private String sid;
  private int total_price;
  private String userNickname;
  private String userWinCode;
  /**
   * Being an int, this reads 0 both when never set and when set to zero.
   */
  private int userYgCount;
  private String yg_id;

  public List<String> getShowImages()
  {
    return this.showImages;
  }

  public void setShowImages(List<String> showImages) {
    this.showImages = showImages;
  }

  public String getGthumb()
  {
    return this.gthumb;
  }

  public void setGthumb(String gthumb)
  {
    this.gthumb = gthumb;
  }

  public String getGoodsTotal()
  {
    return this.goodsTotal;
  }

  public void setGoodsTotal(String goodsTotal)
  {
    this.goodsTotal = goodsTotal;
  }

  public String getGoods_remain()
  {
    return this.goods_remain;
  }

  public void setGoods_remain(String goods_remain)
  {
    this.goods_remain = goods_remain;
  }

  /**
   * This getter, setIcons, getBuyIp and setBuyIp are final, so a subclass can't override them,
   * unlike the other accessors.
   */
  public final String getIcons()
  {
    return this.icons;
  }

  public final void setIcons(String icons)
  {
    this.icons = icons;
  }

  public final String getBuyIp()
  {
    return this.buyIp;
  }

  public final void setBuyIp(String buyIp)
  {
    this.buyIp = buyIp;
  }

  /**
   * The accessor keeps the lower-case r of the field, as getrAddTime rather than getRAddTime;
   * under the standard JavaBeans naming rule this spelling yields the property name rAddTime,
   * matching the field. Code that finds properties by accessor name must use this exact spelling,
   * and the same holds for getrMoney and getrType.
   */
  public long getrAddTime()
  {
    return this.rAddTime;
  }

  public void setrAddTime(long rAddTime)
  {
    this.rAddTime = rAddTime;
  }

  public int getrMoney()
  {
    return this.rMoney;
  }

  public void setrMoney(int rMoney) {
    this.rMoney = rMoney;
  }

  public String getrType() {
    return this.rType;
  }

  public void setrType(String rType) {
    this.rType = rType;
  }

  public int getMaxBuy() {
    return this.maxBuy;
  }

  public void setMaxBuy(int maxBuy) {
    this.maxBuy = maxBuy;
  }

  public long getPublishTime() {
    return this.publishTime;
  }

  public void setPublishTime(long publishTime) {
    this.publishTime = publishTime;
  }

  public String getUserNickname() {
    return this.userNickname;
  }

  public void setUserNickname(String userNickname) {
    this.userNickname = userNickname;
  }

  public int getUserYgCount() {
    return this.userYgCount;
  }

  public void setUserYgCount(int userYgCount) {
    this.userYgCount = userYgCount;
  }

  public String getUserWinCode() {
    return this.userWinCode;
  }

  public void setUserWinCode(String userWinCode) {
    this.userWinCode = userWinCode;
  }

  public String getBuy_codes() {
    return this.buy_codes;
  }

  public void setBuy_codes(String buy_codes) {
    this.buy_codes = buy_codes;
  }

  public int getBuy_period() {
    return this.buy_period;
  }

  public void setBuy_period(int buy_period) {
    this.buy_period = buy_period;
  }

  public long getBuy_time() {
    return this.buy_time;
  }

  public void setBuy_time(long buy_time) {
    this.buy_time = buy_time;
  }

  public int getBuy_times() {
    return this.buy_times;
  }

  public void setBuy_times(int buy_times) {
    this.buy_times = buy_times;
  }

  public String getCid() {
    return this.cid;
  }

  public void setCid(String cid) {
    this.cid = cid;
  }

  public String getGid() {
    return this.gid;
  }

  public void setGid(String gid) {
    this.gid = gid;
  }

  public String getGoods_price() {
    return this.goods_price;
  }

  public void setGoods_price(String goods_price) {
    this.goods_price = goods_price;
  }

  public String getGtitle() {
    return this.gtitle;
  }

  public void setGtitle(String gtitle) {
    this.gtitle = gtitle;
  }

  public String getMid() {
    return this.mid;
  }

  public void setMid(String mid) {
    this.mid = mid;
  }

  public String getOpenMid() {
    return this.openMid;
  }

  public void setOpenMid(String openMid) {
    this.openMid = openMid;
  }

  public String getOpenNickName() {
    return this.openNickName;
  }

  public void setOpenNickName(String openNickName) {
    this.openNickName = openNickName;
  }

  public int getPrice_area() {
    return this.price_area;
  }

  public void setPrice_area(int price_area) {
    this.price_area = price_area;
  }

  public int getSelledTime() {
    return this.selledTime;
  }

  public void setSelledTime(int selledTime) {
    this.selledTime = selledTime;
  }

  public String getSid() {
    return this.sid;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public int getTotal_price() {
    return this.total_price;
  }

  public void setTotal_price(int total_price) {
    this.total_price = total_price;
  }

  public String getYg_id() {
    return this.yg_id;
  }

  public void setYg_id(String yg_id) {
    this.yg_id = yg_id;
  }
}
