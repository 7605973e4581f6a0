/*
 * Response wrapper holding statusCode, a totalrows count and redMoneyList of Model_Redbag items.
 */
package com.quavalor.p2papp.model;

import java.util.ArrayList;

public class Model_CommonRedbag {
	private int statusCode;
	/**
	 * totalrows is not derived from redMoneyList, so the two may differ; check the list for null
	 * before use.
	 */
	private int totalrows;
	private ArrayList<Model_Redbag> redMoneyList;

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

	public ArrayList<Model_Redbag> getRedMoneyList() {
		return redMoneyList;
	}

	public void setRedMoneyList(ArrayList<Model_Redbag> redMoneyList) {
		this.redMoneyList = redMoneyList;
	}

}
