/*
 * One loan purpose with id, display name and a valstring flag, all Strings; per the field note,
 * only the text 1 marks a purpose as selectable.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 借款用途
 * @Title: Model_BorrowUse.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_BorrowUse {
	private String id;	//用途id
	private String name;	//用途名称
	private String valstring;	//1 可选

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValstring() {
		return valstring;
	}

	public void setValstring(String valstring) {
		this.valstring = valstring;
	}

}
