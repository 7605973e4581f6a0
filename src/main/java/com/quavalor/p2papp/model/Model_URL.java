package com.quavalor.p2papp.model;

/**
 * 
 * @Description 协议地址
 * @Title: Model_URL.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_URL extends Model_Common {
	/**
	 * Address of the protocol page; stored as given, with no format or null check.
	 */
	private String protocolUrl;	//协议地址

	public String getProtocolUrl() {
		return protocolUrl;
	}

	public void setProtocolUrl(String protocolUrl) {
		this.protocolUrl = protocolUrl;
	}

}
