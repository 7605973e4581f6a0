/*
 * Response for the loan purpose list, carrying its own status code and message rather than
 * extending Model_Common.
 */
package com.quavalor.p2papp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 借款用途列表
 * @Title: Model_CommonBorrowUse.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_CommonBorrowUse {
	private int statusCode;
	private String statusMessage;
	/**
	 * Starts as an empty list, so callers get size 0 rather than null unless setLoanUseList is
	 * given null.
	 */
	private List<Model_BorrowUse> loanUseList = new ArrayList<Model_BorrowUse>();	//借款用途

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

	public List<Model_BorrowUse> getLoanUseList() {
		return loanUseList;
	}

	public void setLoanUseList(List<Model_BorrowUse> loanUseList) {
		this.loanUseList = loanUseList;
	}

}
