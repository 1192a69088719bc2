/*
 * Describes one recharge option by type, name, icon, remark and a usable value, all Strings with
 * plain accessors; usable is text rather than a boolean, so callers must compare its string value.
 */
package com.telvatia.chelaichewang.bean;

public class RechargeTypeBean {
	private String type;
	private String name;
	private String icon;
	private String remark;
	private String usable;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUsable() {
		return usable;
	}

	public void setUsable(String usable) {
		this.usable = usable;
	}
}
