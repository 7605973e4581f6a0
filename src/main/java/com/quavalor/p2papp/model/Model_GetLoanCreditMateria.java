/*
 * Response listing the already uploaded document images of one type, as ElementLoanCreditMateria
 * entries each with id, type and url.
 */
package com.quavalor.p2papp.model;

import java.util.List;

/**
 * 
 * @Description 个人信息---我的资料---某一类型已上传的证件影像
 * @Title: Model_GetLoanCreditMateria.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_GetLoanCreditMateria extends Model_Common{

	/**
	 * Null when not set; each entry's id, type and url line up with the three-argument Model_Img
	 * constructor, which leaves localPath null.
	 */
	private List<ElementLoanCreditMateria> loanCreditMateriaList;

	public List<ElementLoanCreditMateria> getLoanCreditMateriaList() {
		return loanCreditMateriaList;
	}

	public void setLoanCreditMateriaList(List<ElementLoanCreditMateria> loanCreditMateriaList) {
		this.loanCreditMateriaList = loanCreditMateriaList;
	}

	/**
	 * Static nested, so entries exist without an outer instance.
	 */
	public static class ElementLoanCreditMateria{
	private String id;         //图片id
	private String type;       //图片类型
	private String url;        //图片地址

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
