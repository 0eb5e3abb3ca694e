package com.cn.valrinia.hotel.business.library.photopicker;

import java.io.Serializable;

/**
 * An image: a remote URL, a local file path, or "000000" for the grid's add tile.
 */
public class ImgList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String originalImg;

	public String getOriginalImg() {
		return originalImg;
	}

	public void setOriginalImg(String originalImg) {
		this.originalImg = originalImg;
	}

	/** Compared by value when a form checks whether anything changed. */
	@Override
	public String toString() {
		return originalImg;
	}
}
