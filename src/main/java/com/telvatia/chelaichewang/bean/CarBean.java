/*
 * Stores the fields for one car entry: an image list, an id string, price and mileage strings, a
 * long time value and a title. It has plain getters and setters, and nothing is validated or
 * derived.
 */
package com.telvatia.chelaichewang.bean;

import java.util.List;

/**
 * 车辆信息Bean
 *
 */
public class CarBean {
	
	/**
	 * The setter keeps the list reference it is given, so later changes to that list show through
	 * getCar_img.
	 */
	private List<String> car_img;
	private String gno;
	/**
	 * Price and mileage are Strings, so any arithmetic on them needs parsing first.
	 */
	private String goods_price;
	private String kilometers;
	private long license_time;
	private String title;
	public List<String> getCar_img() {
		return car_img;
	}
	public void setCar_img(List<String> car_img) {
		this.car_img = car_img;
	}
	public String getGno() {
		return gno;
	}
	public void setGno(String gno) {
		this.gno = gno;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getKilometers() {
		return kilometers;
	}
	public void setKilometers(String kilometers) {
		this.kilometers = kilometers;
	}
	public long getLicense_time() {
		return license_time;
	}
	public void setLicense_time(long license_time) {
		this.license_time = license_time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
	

}
