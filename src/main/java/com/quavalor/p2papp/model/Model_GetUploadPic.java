/*
 * Carries a list of uploaded document images on top of Model_Common, where each entry is a nested
 * pair of type and file name.
 */
package com.quavalor.p2papp.model;

import java.util.List;

/**
 * 
 * @Description 个人信息---我的资料---我的证件影像
 * @Title: Model_GetUploadPic.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_GetUploadPic extends Model_Common{

	private List<ElementPicList> picList;

	public List<ElementPicList> getPicList() {
		return picList;
	}

	/**
	 * Stores the caller's list reference itself, not a copy, so later changes to that list show
	 * through getPicList. A null argument is stored as is.
	 */
	public void setPicList(List<ElementPicList> picList) {
		this.picList = picList;
	}

	/**
	 * Because the class is static and nested, entries can be built with new
	 * Model_GetUploadPic.ElementPicList() without an outer instance.
	 */
	public static class ElementPicList{
	private String pictype;         //上传文件的类型
	private String picname;         //上传文件的文件名

		public String getPicname() {
			return picname;
		}

		public void setPicname(String picname) {
			this.picname = picname;
		}

		public String getPictype() {
			return pictype;
		}

		public void setPictype(String pictype) {
			this.pictype = pictype;
		} 
	}
}
