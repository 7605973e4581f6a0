/*
 * One points history row: name, time, points and status, all Strings kept as received, so points
 * must be parsed before any sum.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 积分记录实体类
 * @Title: Model_Integrate.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_Integrate {
	private String pointsname;	//积分名称
	private String time;	//时间
	private String points;	//积分
	/**
	 * status is free text; this class gives it no fixed values.
	 */
	private String status;	//状态

	public String getPointsname() {
		return pointsname;
	}

	public void setPointsname(String pointsname) {
		this.pointsname = pointsname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
