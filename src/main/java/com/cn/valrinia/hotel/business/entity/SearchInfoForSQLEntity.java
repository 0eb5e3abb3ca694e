package com.cn.valrinia.hotel.business.entity;

/**
 * One entry of the search history.
 */
public class SearchInfoForSQLEntity {
	/**
	 * The searched text, one instance per history row.
	 */
	private String searchInfo;

	public String getSearchInfo() {
		return searchInfo;
	}

	public void setSearchInfo(String searchInfo) {
		this.searchInfo = searchInfo;
	}
}
