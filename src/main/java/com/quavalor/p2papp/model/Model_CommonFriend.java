/*
 * Response wrapper for the invited-friend list, holding statusCode, invitemoney, invitenum and the
 * Model_Friend items, but no totalrows.
 */
package com.quavalor.p2papp.model;

import java.util.ArrayList;

public class Model_CommonFriend {
	private int statusCode;
	/**
	 * invitemoney and invitenum are strings, so totals must be parsed before arithmetic. invitenum
	 * need not match the size of inviteFriendList.
	 */
	private String invitemoney;
	private String invitenum;
	private ArrayList<Model_Friend> inviteFriendList;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getInvitemoney() {
		return invitemoney;
	}

	public void setInvitemoney(String invitemoney) {
		this.invitemoney = invitemoney;
	}

	public String getInvitenum() {
		return invitenum;
	}

	public void setInvitenum(String invitenum) {
		this.invitenum = invitenum;
	}

	public ArrayList<Model_Friend> getInviteFriendList() {
		return inviteFriendList;
	}

	public void setInviteFriendList(ArrayList<Model_Friend> inviteFriendList) {
		this.inviteFriendList = inviteFriendList;
	}
	

}
