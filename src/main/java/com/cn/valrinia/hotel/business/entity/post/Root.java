/*
 * Pairs one room with its list of images and holds no logic; both references stay null until their
 * setters are called.
 */
package com.cn.valrinia.hotel.business.entity.post;

import com.cn.valrinia.hotel.business.library.photopicker.ImgList;

import java.util.List;

public class Root {
    private List<ImgList> imgList;
    private Room room;

    public List<ImgList> getImgList() {
        return imgList;
    }

    public Room getRoom() {
        return room;
    }

    public void setImgList(List<ImgList> imgList) {
        this.imgList = imgList;
    }

    public void setRoom(Room room) {
        this.room = room;
    }
}
