/*
 * Response for investment records: status code, message and the record list, which is null until
 * set. It mirrors Model_Common's fields without extending it.
 */
package com.quavalor.p2papp.model;

import java.util.ArrayList;

/**
 * 
 * @Description 投资记录
 * @Title: Model_CommonInvestRecord.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_CommonInvestRecord {
	private int statusCode;
	private String statusMessage;
	/**
	 * Declared as ArrayList, so setInvestList callers must pass that type.
	 */
	private ArrayList<Model_InvestRecord> investList;	//投资记录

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

	public ArrayList<Model_InvestRecord> getInvestList() {
		return investList;
	}

	public void setInvestList(ArrayList<Model_InvestRecord> investList) {
		this.investList = investList;
	}

}
