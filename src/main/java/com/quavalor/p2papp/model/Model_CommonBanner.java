/*
 * Response for the home carousel: status code and message plus the banner list, which stays null
 * when absent. It repeats Model_Common's two fields instead of extending it, so it cannot be
 * handled as a Model_Common.
 */
package com.quavalor.p2papp.model;

import java.util.List;

/**
 * 
 * @Description 首页轮播图
 * @Title: Model_CommonBanner.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_CommonBanner {
	private int statusCode;
	private String statusMessage;
	private List<Model_Banner> bannerList;	//轮播图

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

	public List<Model_Banner> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<Model_Banner> bannerList) {
		this.bannerList = bannerList;
	}

}
