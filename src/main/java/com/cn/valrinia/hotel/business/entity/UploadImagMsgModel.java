/*
 * Bundles an upload's state and message strings with a list of ImgList items. The list is stored
 * and returned without copying, and nothing here checks the state value.
 */
package com.cn.valrinia.hotel.business.entity;

import com.cn.valrinia.hotel.business.library.photopicker.ImgList;

import java.util.List;

public class UploadImagMsgModel {

	private static final long serialVersionUID = -7300172111230174007L;
	private List<ImgList> imglist;
	private String message;
	private String state;

	/**
	 * Static, so it is called on the class and returns the fixed constant without needing an
	 * instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public List<ImgList> getImglist() {
		return imglist;
	}

	public String getMessage() {
		return message;
	}

	public String getState() {
		return state;
	}

	public void setImglist(List<ImgList> imglist) {
		this.imglist = imglist;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setState(String state) {
		this.state = state;
	}

}
