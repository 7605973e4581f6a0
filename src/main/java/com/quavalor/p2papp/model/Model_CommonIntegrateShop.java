/*
 * Response wrapper holding statusCode, a totalrows count and scoreGoodsList, the
 * Model_IntegrateShop items.
 */
package com.quavalor.p2papp.model;

import java.util.ArrayList;

public class Model_CommonIntegrateShop {
	private int statusCode;
	private int totalrows;
	/**
	 * scoreGoodsList stays null until set. totalrows is a separate count and may not equal its
	 * size.
	 */
	private ArrayList<Model_IntegrateShop> scoreGoodsList;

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

	public ArrayList<Model_IntegrateShop> getScoreGoodsList() {
		return scoreGoodsList;
	}

	public void setScoreGoodsList(
			ArrayList<Model_IntegrateShop> scoreGoodsList) {
		this.scoreGoodsList = scoreGoodsList;
	}

}
