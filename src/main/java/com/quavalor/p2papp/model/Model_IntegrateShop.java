/*
 * One item in the points shop with id, name, required points and picture address, all kept as
 * Strings.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 积分商城实体类
 * @Title: Model_IntegrateShop.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_IntegrateShop {
	private String id;	//商品id
	private String goodsname;	//商品名称
	/**
	 * A String, so compare it with a user's points only after parsing both.
	 */
	private String points;	//所需积分
	private String picpath;	//图片地址

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

}
