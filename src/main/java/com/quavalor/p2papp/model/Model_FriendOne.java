/*
 * Invite response extending Model_Common with code, which per its note is the invite link, and
 * desc, the text shared with it.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 邀请码
 * @Title: Model_FriendOne.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_FriendOne extends Model_Common {
	private String code;	//邀请链接
	private String desc;	//分享文案

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
