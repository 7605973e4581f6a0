/*
 * Response for the favourites list: status code and message, the list items and a totalrows count.
 */
package com.quavalor.p2papp.model;

import java.util.ArrayList;

/**
 * 
 * @Description 我的收藏列表
 * @Title: Model_CommonCollect.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_CommonCollect {
	private int statusCode;
	private String statusMessage;
	/**
	 * Kept apart from favoriteList, so the two counts need not agree; as an int it reads 0 when
	 * never set.
	 */
	private int totalrows;
	/**
	 * Null when the response carries no list.
	 */
	private ArrayList<Model_MyCollect> favoriteList;	//收藏列表

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public int getTotalrows() {
		return totalrows;
	}

	public void setTotalrows(int totalrows) {
		this.totalrows = totalrows;
	}

	public ArrayList<Model_MyCollect> getFavoriteList() {
		return favoriteList;
	}

	public void setFavoriteList(ArrayList<Model_MyCollect> favoriteList) {
		this.favoriteList = favoriteList;
	}

}
