/*
 * Represents one order as a flat, serializable bean combining hotel, room, guest contact, stay
 * dates, payment and refund data. Every field is set and read on its own. The class derives
 * nothing, so price, returnMoney and taxRate are not reconciled with one another. Dates stay as
 * unparsed strings, and orderState is a bare int with no mapping to named states here.
 */
package com.cn.valrinia.hotel.business.entity;

import java.io.Serializable;

public class OrderTrEntity implements Serializable {
	private String address;// 客栈地址
	private String bedInfo;// 床铺描述
	/**
	 * The bed type id is a String while hotelId and roomId are ints, so the ids in this class do
	 * not share one type.
	 */
	private String bedTypeId;// 床铺类型id

	/**
	 * A String, so arithmetic needs parsing first, and a non-numeric value is accepted unchanged.
	 */
	private String checkPersonNum;// 入住人数

	private String enterDataTime;// 入住时间
	private String finishDate;// 完成时间
	private int hotelId;// 客栈id
	private String hotelName;// 客栈名称
	/**
	 * A String rather than a boolean; no allowed values are checked here.
	 */
	private String isRefund;// 是否退款

	private String linkPhone;// 联系电话
	private String linkRealName;// 联系人真实姓名
	/**
	 * name and orderDate are separate from hotelName and updateDate; setting one pair does not
	 * change the other.
	 */
	private String name;
	private String orderDate;
	private String orderNum;// 订单编号
	/**
	 * A new instance reads 0, so a state of 0 cannot be told apart from one that was never set.
	 */
	private int orderState;// 订单状态
	private String outDataTime;// 出住时间
	private String payDate;// 交易时间
	private String payType;// 支付类型

	/**
	 * Amounts are doubles, so for example 0.1 + 0.2 yields 0.30000000000000004. Round before
	 * displaying or comparing price and returnMoney.
	 */
	private double price;// 价格
	private double returnMoney;// 退款金额
	private int roomId;// 房间id
	private String roomImg;// 房间图片
	/**
	 * An int, so a room number written as 0802 is held as 802, and a number with letters cannot be
	 * stored; RoomListEntity keeps its roomnum as a String.
	 */
	private int roomNum;// 房间号

	private String roomType;// 房间类型
	private int ruleid;// 导出规则id
	/**
	 * An int, so a fractional rate such as 6.5 cannot be held; HomestayEntity keeps taxRate as a
	 * String.
	 */
	private int taxRate;// 税率
	/**
	 * updateDate is independent of orderDate and payDate; no setter here fills one from another.
	 */
	private String updateDate;// 订单时间

	public String getAddress() {
		return address;
	}

	public String getBedInfo() {
		return bedInfo;
	}

	public String getBedTypeId() {
		return bedTypeId;
	}

	public String getCheckPersonNum() {
		return checkPersonNum;
	}

	public String getEnterDataTime() {
		return enterDataTime;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public int getHotelId() {
		return hotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public String getIsRefund() {
		return isRefund;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public String getLinkRealName() {
		return linkRealName;
	}

	public String getName() {
		return name;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public int getOrderState() {
		return orderState;
	}

	public String getOutDataTime() {
		return outDataTime;
	}

	public String getPayDate() {
		return payDate;
	}

	public String getPayType() {
		return payType;
	}

	public double getPrice() {
		return price;
	}

	public double getReturnMoney() {
		return returnMoney;
	}

	public int getRoomId() {
		return roomId;
	}

	public String getRoomImg() {
		return roomImg;
	}

	public int getRoomNum() {
		return roomNum;
	}

	public String getRoomType() {
		return roomType;
	}

	public int getRuleid() {
		return ruleid;
	}

	public int getTaxRate() {
		return taxRate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBedInfo(String bedInfo) {
		this.bedInfo = bedInfo;
	}

	public void setBedTypeId(String bedTypeId) {
		this.bedTypeId = bedTypeId;
	}

	public void setCheckPersonNum(String checkPersonNum) {
		this.checkPersonNum = checkPersonNum;
	}

	public void setEnterDataTime(String enterDataTime) {
		this.enterDataTime = enterDataTime;
	}

	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}

	public void setHotelId(int hotelId) {
		this.hotelId = hotelId;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public void setIsRefund(String isRefund) {
		this.isRefund = isRefund;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}

	public void setLinkRealName(String linkRealName) {
		this.linkRealName = linkRealName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public void setOutDataTime(String outDataTime) {
		this.outDataTime = outDataTime;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setReturnMoney(double returnMoney) {
		this.returnMoney = returnMoney;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setRoomImg(String roomImg) {
		this.roomImg = roomImg;
	}

	public void setRoomNum(int roomNum) {
		this.roomNum = roomNum;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public void setRuleid(int ruleid) {
		this.ruleid = ruleid;
	}

	public void setTaxRate(int taxRate) {
		this.taxRate = taxRate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
