/*
 * Reports which sections of a user's profile are filled in. It holds a status code and message
 * plus five flags, one each for basic, work, property, contact and document data. A caller reads
 * statusCode and statusMessage first, then the flags, each of which is a plain String with its own
 * getter and setter.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 个人资料----我的个人中心（通过返回的提示信息确定。。是否填写。。。否则不可以）
 * @Title: Model_PersonData.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_PersonData {
	/**
	 * As a primitive int, it defaults to 0 until set.
	 */
	private int statusCode;
	private String statusMessage; //（失败的原因描述）
	/**
	 * Each flag is the text "1" or "0", so test it with "1".equals(flag). That form also treats a
	 * null flag as not present instead of throwing.
	 */
	private String ishaveperinfo;    //是否有个人基本信息，1为有，0为没有
	private String ishaveworkinfo;   //是否有工作信息，1为有，0为没有
	private String ishavemoneyinfo;   //是否有财产信息，1为有，0为没有
	private String ishaveconectinfo;  //是否有社会关系信息，1为有，0为没有
	private String isuploadinfo;        //是否有证件信息，1为有，0为没有
	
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
	public String getIshaveconectinfo() {
		return ishaveconectinfo;
	}
	public void setIshaveconectinfo(String ishaveconectinfo) {
		this.ishaveconectinfo = ishaveconectinfo;
	}
	public String getIshavemoneyinfo() {
		return ishavemoneyinfo;
	}
	public void setIshavemoneyinfo(String ishavemoneyinfo) {
		this.ishavemoneyinfo = ishavemoneyinfo;
	}
	public String getIshaveperinfo() {
		return ishaveperinfo;
	}
	public void setIshaveperinfo(String ishaveperinfo) {
		this.ishaveperinfo = ishaveperinfo;
	}
	public String getIshaveworkinfo() {
		return ishaveworkinfo;
	}
	public void setIshaveworkinfo(String ishaveworkinfo) {
		this.ishaveworkinfo = ishaveworkinfo;
	}
	public String getIsuploadinfo() {
		return isuploadinfo;
	}
	public void setIsuploadinfo(String isuploadinfo) {
		this.isuploadinfo = isuploadinfo;
	} 

}
