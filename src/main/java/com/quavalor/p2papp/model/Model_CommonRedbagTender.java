/*
 * Response listing the red packets usable for an investment: status code, message and
 * investRedMoneyList, which stays null until set.
 */
package com.quavalor.p2papp.model;

import java.util.List;

/**
 * 
 * @Description 投资时可用的红包
 * @Title: Model_CommonRedbagTender.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_CommonRedbagTender {
	private int statusCode;
	private String statusMessage;
	/**
	 * Holds Model_RedbagTender_all items, not Model_RedbagTender, whose own description says it is
	 * built by hand for the dropdown.
	 */
	private List<Model_RedbagTender_all> investRedMoneyList;	//可用红包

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

	public List<Model_RedbagTender_all> getInvestRedMoneyList() {
		return investRedMoneyList;
	}

	public void setInvestRedMoneyList(List<Model_RedbagTender_all> investRedMoneyList) {
		this.investRedMoneyList = investRedMoneyList;
	}

}
