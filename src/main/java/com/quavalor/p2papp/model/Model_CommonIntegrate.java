/*
 * Response wrapper holding statusCode, a totalrows count and a scoreList of Model_Integrate
 * entries.
 */
package com.quavalor.p2papp.model;

import java.util.ArrayList;

public class Model_CommonIntegrate {
	private int statusCode;
	/**
	 * totalrows is kept apart from scoreList, so nothing keeps it equal to the list size.
	 */
	private int totalrows;
	private ArrayList<Model_Integrate> scoreList;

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

	public ArrayList<Model_Integrate> getScoreList() {
		return scoreList;
	}

	public void setScoreList(ArrayList<Model_Integrate> scoreList) {
		this.scoreList = scoreList;
	}

}
