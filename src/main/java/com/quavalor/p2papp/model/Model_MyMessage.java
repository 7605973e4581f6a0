/*
 * One user message with id, type, send time, read flag and content, all Strings that stay null
 * when missing.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 我的消息实体类
 * @Title: Model_MyMessage.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_MyMessage {
	private String id;	//消息id
	private String messagetype;	//消息类型
	private String sendtime;	//发送时间
	/**
	 * The read flag is the text 0 or 1, not a boolean, so compare with "1" using equals, not ==.
	 */
	private String isread;	//0 未读  1 已读
	private String content;	//内容

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
