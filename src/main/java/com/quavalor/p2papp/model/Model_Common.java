package com.quavalor.p2papp.model;

/**
 * 
 * @Description 接口返回的公共部分
 * @Title: Model_Common.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_Common {
	/**
	 * An int, so a response without statusCode parses as 0, the success value.
	 */
	private int statusCode;	//状态码 0 成功, -100 登录过期, -1 异地登录
	private String statusMessage;	//状态信息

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

}
