/*
 * Plain holder of string fields for a merchant order: ids, amount, product, user contact, extra
 * and custom data, and an md5 value. Setters store values as given and getters return them, so
 * every field is null until set, and nothing here validates, formats or computes anything.
 */
package com.telvatia.chelaichewang.bean;

public class JHFBean {
	/**
	 * A field value like the others, unrelated to any version of the class itself.
	 */
	private String version;
	private String merid;
	private String mername;
	private String policyid;
	private String merorderid;
	/**
	 * A plain string; no unit or numeric format is enforced here.
	 */
	private String paymoney;
	private String productname;
	private String productdesc;
	private String userid;
	private String username;
	private String email;
	private String phone;
	private String extra;
	private String custom;
	/**
	 * Stored as given; this class never computes it from the other fields.
	 */
	private String md5;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMerid() {
		return merid;
	}

	public void setMerid(String merid) {
		this.merid = merid;
	}

	public String getMername() {
		return mername;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public String getPolicyid() {
		return policyid;
	}

	public void setPolicyid(String policyid) {
		this.policyid = policyid;
	}

	public String getMerorderid() {
		return merorderid;
	}

	public void setMerorderid(String merorderid) {
		this.merorderid = merorderid;
	}

	public String getPaymoney() {
		return paymoney;
	}

	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProductdesc() {
		return productdesc;
	}

	public void setProductdesc(String productdesc) {
		this.productdesc = productdesc;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
