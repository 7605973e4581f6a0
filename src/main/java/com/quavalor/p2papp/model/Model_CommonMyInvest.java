/*
 * Response wrapper holding statusCode, a totalrows count and investList of Model_MyInvest items.
 */
package com.quavalor.p2papp.model;

import java.util.ArrayList;

public class Model_CommonMyInvest {
	private int statusCode;
	private int totalrows;
	/**
	 * Model_CommonTender also has a field named investList, but of Model_Tender, so the two are
	 * not interchangeable.
	 */
	private ArrayList<Model_MyInvest> investList;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getTotalrows() {
		return totalrows;
	}

	public void setTotalrows(int totalrows) {
		this.totalrows = totalrows;
	}

	public ArrayList<Model_MyInvest> getInvestList() {
		return investList;
	}

	public void setInvestList(ArrayList<Model_MyInvest> investList) {
		this.investList = investList;
	}

}
