package com.quavalor.p2papp.model;

/**
 * 
 * @Description 登录返回的实体类
 * @Title: Model_Login.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_Login extends Model_Common {
	/**
	 * Null when the response has no sessionId, so check getStatusCode() before using it.
	 */
	private String sessionId;	//登录后的会话id

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
