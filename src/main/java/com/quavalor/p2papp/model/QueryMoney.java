/*
 * Carries the result of a balance lookup: the balance string, a map of extra named values and an
 * error message, each null until set.
 */
package com.quavalor.p2papp.model;

import java.util.HashMap;

/**
 * 
 * @Description 查询可用余额
 * @Title: QueryMoney.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class QueryMoney {
	private String acctBal;	//可用余额
	/**
	 * The getter returns this same map, not a copy, so a caller that changes it changes the stored
	 * one.
	 */
	private HashMap<String, String> req;	//description, availableAmount, cardNo, bank
	private String errorMsg;	//错误信息

	public String getAcctBal() {
		return acctBal;
	}

	public void setAcctBal(String acctBal) {
		this.acctBal = acctBal;
	}

	public HashMap<String, String> getReq() {
		return req;
	}

	public void setReq(HashMap<String, String> req) {
		this.req = req;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

}
