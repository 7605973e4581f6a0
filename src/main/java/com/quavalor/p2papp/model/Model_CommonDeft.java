/*
 * Response wrapper holding statusCode, totalrows and a debtList of Model_Deft items, with plain
 * accessors.
 */
package com.quavalor.p2papp.model;

import java.util.ArrayList;

public class Model_CommonDeft {
	private int statusCode;
	/**
	 * totalrows is not derived from debtList, so the two can differ.
	 */
	private int totalrows;
	private	ArrayList<Model_Deft> debtList;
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
	public ArrayList<Model_Deft> getDebtList() {
		return debtList;
	}
	public void setDebtList(ArrayList<Model_Deft> debtList) {
		this.debtList = debtList;
	}

	
}
