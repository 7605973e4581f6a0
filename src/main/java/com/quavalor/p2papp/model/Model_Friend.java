/*
 * Carries invitation data: counts and reward amounts alongside an invitee's nickname, registration
 * date, statuses and channel, as eight String fields with plain getters and setters. Unlike
 * Model_Deft, it does not implement Serializable, so Java serialization cannot handle it as is.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 好友相关
 * @Title: Model_Friend.java
 * @Package com.quavalor.p2papp.model
 *
 */
public class Model_Friend {
	/**
	 * Counts and amounts are text, so a caller must parse them before comparing or adding them.
	 * Each field stays null until its setter runs.
	 */
	private String invitenum;  //邀请的好友数量
	private String invitemoney;  //邀请获得奖励金额
	private String nickname;  //好友的昵称
	private String redmoneyamount;  //邀请获得奖励金额
	private String inviteeregdate;  //好友注册日期
	/**
	 * Status values are Strings, so compare them with equals rather than ==.
	 */
	private String statu;  //状态
	private String moneystatus; //被邀请人投资情况 
	private String way;//渠道
	
	public String getInvitenum() {
		return invitenum;
	}
	public void setInvitenum(String invitenum) {
		this.invitenum = invitenum;
	}
	public String getInvitemoney() {
		return invitemoney;
	}
	public void setInvitemoney(String invitemoney) {
		this.invitemoney = invitemoney;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getRedmoneyamount() {
		return redmoneyamount;
	}
	public void setRedmoneyamount(String redmoneyamount) {
		this.redmoneyamount = redmoneyamount;
	}
	public String getInviteeregdate() {
		return inviteeregdate;
	}
	public void setInviteeregdate(String inviteeregdate) {
		this.inviteeregdate = inviteeregdate;
	}
	public String getStatu() {
		return statu;
	}
	public void setStatu(String statu) {
		this.statu = statu;
	}
	public String getMoneystatus() {
		return moneystatus;
	}
	public void setMoneystatus(String moneystatus) {
		this.moneystatus = moneystatus;
	}
	public String getWay() {
		return way;
	}
	public void setWay(String way) {
		this.way = way;
	}
}
