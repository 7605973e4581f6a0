/*
 * Response wrapper for borrow records, carrying statusCode, statusMessage, a totalrows count and
 * the Model_BorrowRecord list.
 */
package com.quavalor.p2papp.model;

import java.util.ArrayList;

public class Model_CommonBorrowRecord {
	private int statusCode;
	/**
	 * totalrows is independent of borrowList.size(). The list stays null if never set, so check it
	 * before iterating.
	 */
	private int totalrows;
	private String statusMessage;
	private ArrayList<Model_BorrowRecord> borrowList;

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

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public ArrayList<Model_BorrowRecord> getBorrowList() {
		return borrowList;
	}

	public void setBorrowList(ArrayList<Model_BorrowRecord> borrowList) {
		this.borrowList = borrowList;
	}

}
