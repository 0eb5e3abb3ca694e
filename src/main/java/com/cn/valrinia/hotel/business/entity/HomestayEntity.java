/*
 * Describes one homestay as a flat, serializable bean: location text, coordinates, check-in and
 * out times, price, flags and audit dates. Each field is read and written only through its own
 * getter and setter, with no validation and no derived values. Facilities and the image are single
 * strings here, whereas Infrastructure keeps similar data as lists. HomeIndexEntity embeds an
 * instance of this class.
 */
package com.cn.valrinia.hotel.business.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding,
 * removing or retyping a field changes it for any stored serialized form.
 */
public class HomestayEntity implements Serializable {

	private String address;
	private String area;
	private String checkTime;
	private String city;
	private String closedInfo;
	private String content;
	private String creatDate;
	/**
	 * Facilities are one String here, unlike the List<Dictionary> in Infrastructure; this class
	 * does no splitting or parsing of it.
	 */
	private String facilityList;
	private int id;
	private String imgUrl;
	/**
	 * Latitude and longitude get no range check, and a new instance reads 0.0 for both, which is
	 * also a valid coordinate.
	 */
	private double lat;
	private double lon;
	/**
	 * Because the field carries the is-prefix, the accessors isOpenMsg()/setOpenMsg() expose it as
	 * bean property openMsg; isShow follows the same pattern.
	 */
	private boolean isOpenMsg;
	private int orderNum;
	private String outTime;
	private String province;
	/**
	 * An int, so only whole values fit; for example 199.5 cannot be stored.
	 */
	private int refPrice;
	private boolean isShow;
	/**
	 * The field has no is-prefix, so isStatus()/setStatus() map to bean property status.
	 */
	private boolean status;
	private int sysUserID;
	/**
	 * The tax rate is a String here but an int in Infrastructure and OrderTrEntity, so copying it
	 * between them needs a parse or format step.
	 */
	private String taxRate;
	private String title;
	private String updteDate;

	public String getAddress() {
		return address;
	}

	public String getArea() {
		return area;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public String getCity() {
		return city;
	}

	public String getClosedInfo() {
		return closedInfo;
	}

	public String getContent() {
		return content;
	}

	public String getCreatDate() {
		return creatDate;
	}

	public String getFacilityList() {
		return facilityList;
	}

	public int getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public String getOutTime() {
		return outTime;
	}

	public String getProvince() {
		return province;
	}

	public int getRefPrice() {
		return refPrice;
	}

	public int getSysUserID() {
		return sysUserID;
	}

	public String getTaxRate() {
		return taxRate;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdteDate() {
		return updteDate;
	}

	public boolean isOpenMsg() {
		return isOpenMsg;
	}

	public boolean isShow() {
		return isShow;
	}

	public boolean isStatus() {
		return status;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setClosedInfo(String closedInfo) {
		this.closedInfo = closedInfo;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatDate(String creatDate) {
		this.creatDate = creatDate;
	}

	public void setFacilityList(String facilityList) {
		this.facilityList = facilityList;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setOpenMsg(boolean isOpenMsg) {
		this.isOpenMsg = isOpenMsg;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setRefPrice(int refPrice) {
		this.refPrice = refPrice;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setSysUserID(int sysUserID) {
		this.sysUserID = sysUserID;
	}

	public void setTaxRate(String taxRate) {
		this.taxRate = taxRate;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdteDate(String updteDate) {
		this.updteDate = updteDate;
	}
}
