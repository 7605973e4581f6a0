/*
 * Response wrapper for a product list, holding statusCode, a totalrows count and the Model_Borrow
 * items.
 */
package com.quavalor.p2papp.model;

import java.util.ArrayList;

public class Model_CommonBorrow {
	private int statusCode;
	/**
	 * totalrows is stored apart from productList, so nothing keeps it equal to the list size.
	 */
	private int totalrows;
	private ArrayList<Model_Borrow> productList;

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

	public ArrayList<Model_Borrow> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<Model_Borrow> productList) {
		this.productList = productList;
	}
}
