/*
 * Holds one saved loan entry, with its title, favorite status, time and loan id, all as Strings
 * with plain getters and setters.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 收藏实体类
 * @Title: Model_MyCollect.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_MyCollect {
	private String loantitle;//标题
	private String favoriteStatus ;  //收藏状态
	private String favoriteTime ;  //收藏时间
	/**
	 * The loan id is a String here, unlike the int ids in Model_Deft, so passing it on as a number
	 * needs an explicit parse.
	 */
	private String favoriteLoanId ; //收藏借款index
	public String getLoantitle() {
		return loantitle;
	}
	public void setLoantitle(String loantitle) {
		this.loantitle = loantitle;
	}
	public String getFavoriteStatus() {
		return favoriteStatus;
	}
	public void setFavoriteStatus(String favoriteStatus) {
		this.favoriteStatus = favoriteStatus;
	}
	public String getFavoriteTime() {
		return favoriteTime;
	}
	public void setFavoriteTime(String favoriteTime) {
		this.favoriteTime = favoriteTime;
	}
	public String getFavoriteLoanId() {
		return favoriteLoanId;
	}
	public void setFavoriteLoanId(String favoriteLoanId) {
		this.favoriteLoanId = favoriteLoanId;
	}
	
	

}
