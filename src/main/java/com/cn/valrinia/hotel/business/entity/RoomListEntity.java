/*
 * Holds one room's listing data and defines value equality for it. equals() and hashCode() use the
 * same eleven fields. The two lists, imgUrlArray and infrastructure, are left out, so rooms that
 * differ only in images or facilities compare equal and hash alike. clone() is shallow, so a copy
 * shares both lists with its source.
 */
package com.cn.valrinia.hotel.business.entity;

import com.cn.valrinia.hotel.business.library.photopicker.ImgList;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 房间列表实体类
 *
 */
public class RoomListEntity implements Serializable,Cloneable{
	private String area;// 房间面积
	private String bed;// 床铺信息
	private String bedNum;// 床铺数量
	private String imgUrl;// 图片
	private List<ImgList> imgUrlArray;// 图片
	private List<Dictionary> infrastructure;// 设施
	private String IsReserveRoom;// 保留房间
	private String name;// 房间名称
	private double price;// 房间价格
	private int rid;// 房间id
	private int roomState;// 房间状态
	private String roomnum;// 房间号
	private int ruleId;// 房间规则

	/**
	 * Returns Object, so callers cast to RoomListEntity. Since the copy is shallow and equals()
	 * ignores the lists, a clone stays equal to its source even after the contents of a shared
	 * imgUrlArray change.
	 */
	@Override
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			// 已实现 Cloneable，不会发生
		}
		return obj;
	}

	/**
	 * Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, so two rooms
	 * priced 0.0 and -0.0 are unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// instanceof is false for null and true for subclasses, so equals(null) returns false
		// without a separate check.
		if (!(o instanceof RoomListEntity)) return false;

		RoomListEntity that = (RoomListEntity) o;

		if (rid != that.rid) return false;
		if (Double.compare(that.price, price) != 0) return false;
		if (roomState != that.roomState) return false;
		if (ruleId != that.ruleId) return false;
		// An unset String field equals only another unset one.
		if (!Objects.equals(name, that.name)) return false;
		if (!Objects.equals(area, that.area)) return false;
		if (!Objects.equals(bed, that.bed)) return false;
		if (!Objects.equals(bedNum, that.bedNum)) return false;
		if (!Objects.equals(imgUrl, that.imgUrl)) return false;
		if (!Objects.equals(IsReserveRoom, that.IsReserveRoom)) return false;
		return Objects.equals(roomnum, that.roomnum);

	}

	/**
	 * Hashes exactly the fields equals() compares, so equal rooms get equal hashes. price is boxed
	 * to Double, whose hash also separates 0.0 from -0.0, in step with Double.compare. A field
	 * added to one method must be added to the other.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(rid, price, roomState, ruleId, name, area, bed, bedNum, imgUrl, IsReserveRoom, roomnum);
	}

	public String getArea() {
		return area;
	}

	public String getBed() {
		return bed;
	}

	public String getBedNum() {
		return bedNum;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public List<ImgList> getImgUrlArray() {
		return imgUrlArray;
	}

	public List<Dictionary> getInfrastructure() {
		return infrastructure;
	}

	public String getIsReserveRoom() {
		return IsReserveRoom;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public int getRid() {
		return rid;
	}

	public int getRoomState() {
		return roomState;
	}

	public String getRoomnum() {
		return roomnum;
	}

	public int getRuleId() {
		return ruleId;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setBed(String bed) {
		this.bed = bed;
	}

	public void setBedNum(String bedNum) {
		this.bedNum = bedNum;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setImgUrlArray(List<ImgList> imgUrlArray) {
		this.imgUrlArray = imgUrlArray;
	}

	public void setInfrastructure(List<Dictionary> infrastructure) {
		this.infrastructure = infrastructure;
	}

	public void setIsReserveRoom(String isReserveRoom) {
		// The field begins with a capital I, so the parameter differs in case and needs no this.
		// prefix.
		IsReserveRoom = isReserveRoom;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public void setRoomState(int roomState) {
		this.roomState = roomState;
	}

	public void setRoomnum(String roomnum) {
		this.roomnum = roomnum;
	}

	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}
}
