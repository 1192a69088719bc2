/*
 * Serializable holder for one bank card entry (id, bank name, card number, holder name and a
 * default flag), all Strings with plain accessors.
 */
package com.telvatia.chelaichewang.bean;

import java.io.Serializable;

public class UserBankBean implements Serializable {
	/**
	 * With the ID pinned, instances stored or passed between builds stay readable as long as field
	 * types don't change.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String bankName;
	private String cardNo;
	private String realName;
	/**
	 * isDefault is text, not a boolean, so checks on it must compare strings.
	 */
	private String isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
