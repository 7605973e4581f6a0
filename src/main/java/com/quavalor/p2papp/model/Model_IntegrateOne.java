/*
 * Holds a points summary, made of a numeric status code and four point totals, as plain fields
 * with getters and setters.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 积分概览（总积分等）实体信息
 * @Title: Model_IntegrateOne.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_IntegrateOne {
	/**
	 * As a primitive int, it reads 0 until set, so a caller cannot tell an unset code from a real
	 * 0.
	 */
	private int statusCode;
	/**
	 * The point totals are Strings, so they must be parsed before any arithmetic or comparison.
	 * Each one is null until set.
	 */
	private String expendpoints ;//消费
	private String freezepoints ;//冻结
	private String totalpoints ; //总分
	private String usedpoints  ;//可用

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getExpendpoints() {
		return expendpoints;
	}

	public void setExpendpoints(String expendpoints) {
		this.expendpoints = expendpoints;
	}

	public String getFreezepoints() {
		return freezepoints;
	}

	public void setFreezepoints(String freezepoints) {
		this.freezepoints = freezepoints;
	}

	public String getTotalpoints() {
		return totalpoints;
	}

	public void setTotalpoints(String totalpoints) {
		this.totalpoints = totalpoints;
	}

	public String getUsedpoints() {
		return usedpoints;
	}

	public void setUsedpoints(String usedpoints) {
		this.usedpoints = usedpoints;
	}
}
