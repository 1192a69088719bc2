/*
 * Stores one entry of timestamp, status, type, amount and text fields, each with a plain getter
 * and setter, and has no logic of its own. Fields left unset keep the Java defaults of 0, 0.0 or
 * null.
 */
package com.telvatia.chelaichewang.bean;

public class BrokerageBean {
	
	private long add_time;
	private String change_type;
	/**
	 * The numeric check_status and its text label check_status_str are separate fields. Setting
	 * one never updates the other, so whoever fills the bean must set both to keep them matching.
	 */
	private int check_status;
	private String check_status_str;
	private String mid;
	/**
	 * The three amounts are independent doubles: money_total is stored as given and is never
	 * computed from money and money_recharge here.
	 */
	private double money;
	private double money_recharge;
	private double money_total;
	private String nickname;
	private String sn;
	/**
	 * As with check_status, the numeric trade_type and its label trade_type_str are set
	 * independently and can disagree if only one is assigned.
	 */
	private int trade_type;
	private String trade_type_str;
	
	
	public int getCheck_status() {
		return check_status;
	}
	
	public String getTrade_type_str() {
		return trade_type_str;
	}
	public void setTrade_type_str(String trade_type_str) {
		this.trade_type_str = trade_type_str;
	}
	public String getCheck_status_str() {
		return check_status_str;
	}
	public void setCheck_status_str(String check_status_str) {
		this.check_status_str = check_status_str;
	}
	public void setCheck_status(int check_status) {
		this.check_status = check_status;
	}
	public long getAdd_time() {
		return add_time;
	}
	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}
	public String getChange_type() {
		return change_type;
	}
	public void setChange_type(String change_type) {
		this.change_type = change_type;
	}
	
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public double getMoney_recharge() {
		return money_recharge;
	}
	public void setMoney_recharge(double money_recharge) {
		this.money_recharge = money_recharge;
	}
	public double getMoney_total() {
		return money_total;
	}
	public void setMoney_total(double money_total) {
		this.money_total = money_total;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public int getTrade_type() {
		return trade_type;
	}
	public void setTrade_type(int trade_type) {
		this.trade_type = trade_type;
	}
	
	
	
	
}
