/*
 * Carries a homestay's editable data as a Serializable, Cloneable bean: the scalar fields of
 * HomestayEntity, plus facility and image lists, an int tax rate and an extra juli string. clone()
 * copies field by field through Object.clone, so a clone shares its facilityList and imgList
 * objects with the original. Editing a shared list through one copy shows in the other, while
 * reassigning a scalar or list field on one leaves the other unchanged.
 */
package com.cn.valrinia.hotel.business.entity;

import com.cn.valrinia.hotel.business.library.photopicker.ImgList;

import java.io.Serializable;
import java.util.List;

/**
 * Declaring Cloneable lets super.clone() in clone() succeed instead of throwing
 * CloneNotSupportedException.
 */
public class Infrastructure implements Serializable,Cloneable{
	private String address;
	private String area;
	private String checkTime;
	private String city;
	private String closedInfo;
	private String content;
	private String creatDate;
	/**
	 * Stays null until setFacilityList is called; the list is stored as given, not copied.
	 */
	private List<Dictionary> facilityList;
	private int id;
	/**
	 * imgList and imgUrl are set independently, so changing one never updates the other.
	 */
	private List<ImgList> imgList;//客栈图片
	private String imgUrl;//客栈图片
	private boolean isOpenMsg;
	private double lat;
	private double lon;
	private int orderNum;
	private String outTime;
	private String province;
	private int refPrice;
	private boolean status;
	private boolean isShow;
	private int sysUserID;
	/**
	 * An int here, so a fractional rate such as 6.5 cannot be held.
	 */
	private int taxRate;
	private String title;
	private String updteDate;

	/**
	 * juli has no counterpart in HomestayEntity and is stored as a String with no parsing here.
	 */
	private String juli;

	/**
	 * Returns Object, so callers cast to Infrastructure. The copy is shallow: clone().getImgList()
	 * == getImgList() is true whenever the list is non-null.
	 */
	@Override
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			// 已实现 Cloneable，不会发生
		}
		// obj could stay null only if super.clone() had thrown, and the catch above swallows that
		// case, so callers never see an exception.
		return obj;
	}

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

	public List<Dictionary> getFacilityList() {
		return facilityList;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns the live list, so adding or removing items through it changes this object and any
	 * clone that shares the list.
	 */
	public List<ImgList> getImgList() {
		return imgList;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getJuli() {
		return juli;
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

	public int getTaxRate() {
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

	public void setFacilityList(List<Dictionary> facilityList) {
		this.facilityList = facilityList;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImgList(List<ImgList> imgList) {
		this.imgList = imgList;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setJuli(String juli) {
		this.juli = juli;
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

	public void setTaxRate(int taxRate) {
		this.taxRate = taxRate;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdteDate(String updteDate) {
		this.updteDate = updteDate;
	}
}
