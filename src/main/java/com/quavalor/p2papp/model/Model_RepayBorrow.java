/*
 * Repayment plan response for a loan: Model_Common's status fields plus phaseList, with one
 * ElementPhaseList per term holding its number, amount due, date and paid state, all Strings.
 */
package com.quavalor.p2papp.model;

import java.util.List;

/**
 * 
 * @Description 借款还款计划
 * @Title: Model_RepayBorrow.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_RepayBorrow extends Model_Common{

	/**
	 * Null when not set; entries keep the order in which they are added.
	 */
	private List<ElementPhaseList> phaseList;

	public List<ElementPhaseList> getPhaseList() {
		return phaseList;
	}

	public void setPhaseList(List<ElementPhaseList> phaseList) {
		this.phaseList = phaseList;
	}

	/**
	 * Static nested, so entries need no outer instance.
	 */
	public static class ElementPhaseList{
	private String phasenumber;         //期数
	private String plannedtermamount;   //应还金额
	private String repaydate;           //还款日
	/**
	 * Human-readable state text rather than a code.
	 */
	private String stattext;            //未还 / 已还

		public String getPhasenumber() {
			return phasenumber;
		}

		public void setPhasenumber(String phasenumber) {
			this.phasenumber = phasenumber;
		}

		public String getPlannedtermamount() {
			return plannedtermamount;
		}

		public void setPlannedtermamount(String plannedtermamount) {
			this.plannedtermamount = plannedtermamount;
		}

		public String getRepaydate() {
			return repaydate;
		}

		public void setRepaydate(String repaydate) {
			this.repaydate = repaydate;
		}

		public String getStattext() {
			return stattext;
		}

		public void setStattext(String stattext) {
			this.stattext = stattext;
		}
	}
}
