/*
 * Holds one order line as a mutable bean whose fields are read and written only through plain
 * getters and setters. It keeps the order id, price, quantity, room id, room text and a nested
 * room object. Nothing is checked or derived, so an unset int reads as 0 and an unset reference as
 * null.
 */
package com.cn.valrinia.hotel.business.entity.post;

public class Private_hotel_orderItem {
    private int id;
    private String orderId;
    private int price;
    /**
     * No code here keeps this object in step with roomId; each is set on its own, so they can
     * disagree.
     */
    private Private_hotel_room private_hotel_room;
    private int quantity;
    private int roomId;
    private String roomInfo;

    public int getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPrice() {
        return price;
    }

    public Private_hotel_room getPrivate_hotel_room() {
        return private_hotel_room;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPrivate_hotel_room(Private_hotel_room private_hotel_room) {
        this.private_hotel_room = private_hotel_room;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }
}
