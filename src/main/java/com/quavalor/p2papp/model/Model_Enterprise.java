/*
 * Enterprise loan detail response: inherits statusCode and statusMessage from Model_Common and
 * adds descriptive text fields plus a list of enterprise pictures. Each text field is a String
 * that stays null when not supplied, so display code has to handle null. The pictures arrive as
 * ElementEntpicList objects, each wrapping one address string.
 */
package com.quavalor.p2papp.model;

import java.util.List;

/**
 * 
 * @Description 企业借款详情
 * @Title: Model_Enterprise.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_Enterprise extends Model_Common{

	/**
	 * Each element holds a single address, read with getEntpic; the list is null, not empty, when
	 * never set.
	 */
	private List<ElementEntpicList> entpicList;	//企业图片
	private String loandescr;	//借款描述
	/**
	 * use is text here, while Model_Tender's use is a purpose id.
	 */
	private String use;	//借款用途
	private String repayfrom;	//还款来源
	private String entdescr;	//企业背景
	private String entscope;	//经营范围
	private String entstatus;	//经营状况
	private String assurename;	//担保机构
	private String assuredescr;	//担保机构介绍
	private String assureopinion;	//担保意见
	private String pawndescr;	//抵押物描述
	private String riskmeasures;	//风险控制措施

	public List<ElementEntpicList> getEntpicList() {
		return entpicList;
	}

	public void setEntpicList(List<ElementEntpicList> entpicList) {
		this.entpicList = entpicList;
	}

	public String getLoandescr() {
		return loandescr;
	}

	public void setLoandescr(String loandescr) {
		this.loandescr = loandescr;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public String getRepayfrom() {
		return repayfrom;
	}

	public void setRepayfrom(String repayfrom) {
		this.repayfrom = repayfrom;
	}

	public String getEntdescr() {
		return entdescr;
	}

	public void setEntdescr(String entdescr) {
		this.entdescr = entdescr;
	}

	public String getEntscope() {
		return entscope;
	}

	public void setEntscope(String entscope) {
		this.entscope = entscope;
	}

	public String getEntstatus() {
		return entstatus;
	}

	public void setEntstatus(String entstatus) {
		this.entstatus = entstatus;
	}

	public String getAssurename() {
		return assurename;
	}

	public void setAssurename(String assurename) {
		this.assurename = assurename;
	}

	public String getAssuredescr() {
		return assuredescr;
	}

	public void setAssuredescr(String assuredescr) {
		this.assuredescr = assuredescr;
	}

	public String getAssureopinion() {
		return assureopinion;
	}

	public void setAssureopinion(String assureopinion) {
		this.assureopinion = assureopinion;
	}

	public String getPawndescr() {
		return pawndescr;
	}

	public void setPawndescr(String pawndescr) {
		this.pawndescr = pawndescr;
	}

	public String getRiskmeasures() {
		return riskmeasures;
	}

	public void setRiskmeasures(String riskmeasures) {
		this.riskmeasures = riskmeasures;
	}

	/**
	 * Static nested, so one instance per picture exists without an enclosing Model_Enterprise
	 * object.
	 */
	public static class ElementEntpicList{
	private String entpic;         //图片地址

		public String getEntpic() {
			return entpic;
		}

		public void setEntpic(String entpic) {
			this.entpic = entpic;
		}
	}
}
