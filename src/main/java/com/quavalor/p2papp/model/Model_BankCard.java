/*
 * Holds the list of supported bank names; bank_list stays null until it is set.
 */
package com.quavalor.p2papp.model;

import java.util.List;

/**
 * 
 * @Description 支持的银行列表
 * @Title: Model_BankCard.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_BankCard {
	private List<String> bank_list;	//支持的银行

	public List<String> getBank_list() {
		return bank_list;
	}

	public void setBank_list(List<String> bank_list) {
		this.bank_list = bank_list;
	}

}
