/*
 * Describes one room as a mutable bean. Every field is set and read only through its own getter
 * and setter, with no checks or conversion. Bed, room count and size values stay Strings, the
 * creation date is kept as text, and the room also carries its list of order items. Unset ints
 * read as 0 and unset Strings or lists as null.
 */
package com.cn.valrinia.hotel.business.entity.post;

import java.util.List;

public class Room {
    private String bedInfo;//床信息
    /**
     * Kept as a String, so any numeric use needs parsing by the caller.
     */
    private String bedNum;//床数
    /**
     * Stored as given text; no date format is enforced or parsed here.
     */
    private String createDate;
    /**
     * A single String, not a collection; this class never splits it into entries.
     */
    private String facilityList;//设施字符串
    private int hotelID;
    private int id;
    private String imgUrl;
    private int orderNum;
    /**
     * The setter stores the caller's list reference and the getter returns that same list, so
     * changes to it on either side show through.
     */
    private List<Private_hotel_orderItem> private_hotel_orderItem;
    private int referPrice;//参考价
    private String roomNum;//房间数
    private String roomSize;//房间规模
    private int ruleID;
    /**
     * A bare int with no constants or range check in this class.
     */
    private int status;
    private String title;//房间标题

    public String getBedInfo() {
        return bedInfo;
    }

    public String getBedNum() {
        return bedNum;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFacilityList() {
        return facilityList;
    }

    public int getHotelID() {
        return hotelID;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public List<Private_hotel_orderItem> getPrivate_hotel_orderItem() {
        return private_hotel_orderItem;
    }

    public int getReferPrice() {
        return referPrice;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public String getRoomSize() {
        return roomSize;
    }

    public int getRuleID() {
        return ruleID;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setBedInfo(String bedInfo) {
        this.bedInfo = bedInfo;
    }

    public void setBedNum(String bedNum) {
        this.bedNum = bedNum;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFacilityList(String facilityList) {
        this.facilityList = facilityList;
    }

    public void setHotelID(int hotelID) {
        this.hotelID = hotelID;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPrivate_hotel_orderItem(List<Private_hotel_orderItem> private_hotel_orderItem) {
        this.private_hotel_orderItem = private_hotel_orderItem;
    }

    public void setReferPrice(int referPrice) {
        this.referPrice = referPrice;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public void setRoomSize(String roomSize) {
        this.roomSize = roomSize;
    }

    public void setRuleID(int ruleID) {
        this.ruleID = ruleID;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
