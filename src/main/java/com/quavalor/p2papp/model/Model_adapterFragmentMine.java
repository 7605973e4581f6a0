/*
 * One cell of a grid: an icon resource id plus a label string and a value string, held as plain
 * fields with getters and setters and no logic.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 我的账户九宫格
 * @Title: Model_adapterFragmentMine.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_adapterFragmentMine {
	/**
	 * An int resource id that is 0 when never set.
	 */
	private int imageId;	//图标
	private String leftString;	//名称
	private String rightString;	//数值

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getLeftString() {
		return leftString;
	}

	public void setLeftString(String leftString) {
		this.leftString = leftString;
	}

	public String getRightString() {
		return rightString;
	}

	public void setRightString(String rightString) {
		this.rightString = rightString;
	}

}
