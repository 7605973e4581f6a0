/*
 * Serializable bean for one loan product, with no logic beyond getters and setters. Ranges come as
 * pairs of fields ending in b and e. Amount limits are strings, while rates, deposit, fees and
 * terms are doubles.
 */
package com.quavalor.p2papp.model;

import java.io.Serializable;

public class Model_Borrow implements Serializable {

	private String id;
	private String name;// "22",   产品名称
	private String repaytype;// "0",    还款方式 1等额本息、0先息后本
	/**
	 * Amount limits stay strings and must be parsed before any comparison or arithmetic.
	 */
	private String amountlimitb;// "8000.00", 产品额度【起点】
	private String amountlimite;// "8000.00", 产品额度【终点】
	/**
	 * Double fields that are never set read as 0.0, which cannot be told apart from a real zero
	 * rate.
	 */
	private double interestrateb;// "10.00",  产品利率【起点】
	private double interestratee;// "10.00",产品利率【终点】
	private double deposit;// "0.78",产品保证金
	private double fees;// "1.00",风险金比例
	/**
	 * Nothing here orders borrowtermb against borrowterme, so code reading the pair should not
	 * assume which one is larger.
	 */
	private double borrowtermb;// "3", 借款期限【大】
	private double borrowterme;// "3",  借款期限【小】
	private String appreq;// "xxxxxxxxxxxx",申请条件
	private String appfile;// "xxxxxxxxxxxx",所需材料
	private String productmerit;

	public double getDeposit() {
		return deposit;
	}

	public void setDeposit(double deposit) {
		this.deposit = deposit;
	}

	public double getFees() {
		return fees;
	}

	public void setFees(double fees) {
		this.fees = fees;
	}

	public double getInterestrateb() {
		return interestrateb;
	}

	public void setInterestrateb(double interestrateb) {
		this.interestrateb = interestrateb;
	}

	public double getInterestratee() {
		return interestratee;
	}

	public void setInterestratee(double interestratee) {
		this.interestratee = interestratee;
	}

	public double getBorrowtermb() {
		return borrowtermb;
	}

	public void setBorrowtermb(double borrowtermb) {
		this.borrowtermb = borrowtermb;
	}

	public double getBorrowterme() {
		return borrowterme;
	}

	public void setBorrowterme(double borrowterme) {
		this.borrowterme = borrowterme;
	}

	public String getProductmerit() {
		return productmerit;
	}

	public void setProductmerit(String productmerit) {
		this.productmerit = productmerit;
	}

	public String getAmountlimitb() {
		return amountlimitb;
	}

	public void setAmountlimitb(String amountlimitb) {
		this.amountlimitb = amountlimitb;
	}

	public String getAmountlimite() {
		return amountlimite;
	}

	public void setAmountlimite(String amountlimite) {
		this.amountlimite = amountlimite;
	}

	public String getAppfile() {
		return appfile;
	}

	public void setAppfile(String appfile) {
		this.appfile = appfile;
	}

	public String getAppreq() {
		return appreq;
	}

	public void setAppreq(String appreq) {
		this.appreq = appreq;
	}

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

	/**
	 * repaytype is a string code, so compare it with equals, e.g. "1".equals(getRepaytype()), not
	 * with ==.
	 */
	public String getRepaytype() {
		return repaytype;
	}

	public void setRepaytype(String repaytype) {
		this.repaytype = repaytype;
	}

	/**
	 * termunit is declared after the accessors but is an ordinary field like the rest.
	 */
	private String termunit;

	public String getTermunit() {
		return termunit;
	}

	public void setTermunit(String termunit) {
		this.termunit = termunit;
	}

}
