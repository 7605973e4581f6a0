/*
 * Response wrapper for message lists, holding statusCode, statusMessage, a totalrows count and
 * messageList of Model_MyMessage items.
 */
package com.quavalor.p2papp.model;

import java.util.ArrayList;

public class Model_CommonMyMessage {
	private int statusCode;
	/**
	 * totalrows is stored apart from messageList, so nothing ties it to the list size. The list
	 * stays null if never set.
	 */
	private int totalrows;
	private String statusMessage;
	private ArrayList<Model_MyMessage> messageList;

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

	public ArrayList<Model_MyMessage> getMessageList() {
		return messageList;
	}

	public void setMessageList(ArrayList<Model_MyMessage> messageList) {
		this.messageList = messageList;
	}

}
