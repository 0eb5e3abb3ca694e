/*
 * Empty class with no fields or methods, used as an order item's room type.
 */
package com.cn.valrinia.hotel.business.entity.post;

public class Private_hotel_room {
}
