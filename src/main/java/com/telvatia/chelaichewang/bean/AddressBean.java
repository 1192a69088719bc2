/*
 * Serializable holder of address fields plus recharge and zfb fields, all strings. Getters and
 * setters store and return values without checks, so every field is null until set.
 */
package com.telvatia.chelaichewang.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
	/**
	 * Kept fixed so serialized instances stay compatible when fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String phone;
	private String province;
	private String city;
	private String area;
	private String detail;
	/**
	 * Kept as a String; nothing here parses or limits its value.
	 */
	private String agreeRecharge;
	private String rechargeSn;
	private String zfb_account;
	private String zfb_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getAgreeRecharge() {
		return agreeRecharge;
	}

	public void setAgreeRecharge(String agreeRecharge) {
		this.agreeRecharge = agreeRecharge;
	}

	public String getRechargeSn() {
		return rechargeSn;
	}

	public void setRechargeSn(String rechargeSn) {
		this.rechargeSn = rechargeSn;
	}

	/**
	 * Accessors keep the underscore field names, so callers use getzfb_account and setzfb_account
	 * as written.
	 */
	public String getzfb_account() {
		return zfb_account;
	}

	public void setzfb_account(String zfb_account) {
		this.zfb_account = zfb_account;
	}

	public String getzfb_name() {
		return zfb_name;
	}

	public void setzfb_name(String zfb_name) {
		this.zfb_name = zfb_name;
	}
}
