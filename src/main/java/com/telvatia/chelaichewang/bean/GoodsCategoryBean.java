/*
 * Stores four text fields for one category entry, with getters, setters and a toString that prints
 * all four. price_area is a String here, while GoodsBean and CartGoodsBean keep their price area
 * as an int.
 */
package com.telvatia.chelaichewang.bean;

public class GoodsCategoryBean {
	private String brand_id; // 品牌id
	private String class_id; // 分类id
	private String name; // 名称
	private String price_area; // 价格区间
	
	public String getBrand_id() {
		return brand_id;
	}
	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice_area() {
		return price_area;
	}
	public void setPrice_area(String price_area) {
		this.price_area = price_area;
	}
	@Override
	public String toString() {
		return "GoodsCategoryBean [brand_id=" + brand_id + ", class_id=" + class_id + ", name=" + name + ", price_area=" + price_area + "]";
	}
	
}
