package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Serializable holder for one year of map page statistics. Every count, fee, rate and area is kept
 * as a String, so callers must parse before doing arithmetic. Only the implicit constructor
 * exists, so each field stays null until its setter runs.
 */
public class MapDataResp implements Serializable{

	/**
	 * 地图页面维修，投诉统计等显示
	 */
	private static final long serialVersionUID = 6962644058411506019L;
	private String year;
	private String appCount;
	private String complainCount;
	private String normalFee;
	private String receivedFee;
	/**
	 * The fee rate is stored as received. This class never derives it from normalFee and
	 * receivedFee.
	 */
	private String feeRate;
	private String satisfaction;
	private String parkingCount;
	private String floorArea;
	/**
	 * @return the year
	 */
	public String getYear() {
		return year;
	}
	/**
	 * @param year the year to set
	 */
	public void setYear(String year) {
		this.year = year;
	}
	/**
	 * @return the appCount
	 */
	public String getAppCount() {
		return appCount;
	}
	/**
	 * @param appCount the appCount to set
	 */
	public void setAppCount(String appCount) {
		this.appCount = appCount;
	}
	/**
	 * @return the complainCount
	 */
	public String getComplainCount() {
		return complainCount;
	}
	/**
	 * @param complainCount the complainCount to set
	 */
	public void setComplainCount(String complainCount) {
		this.complainCount = complainCount;
	}
	/**
	 * @return the normalFee
	 */
	public String getNormalFee() {
		return normalFee;
	}
	/**
	 * @param normalFee the normalFee to set
	 */
	public void setNormalFee(String normalFee) {
		this.normalFee = normalFee;
	}
	/**
	 * @return the receivedFee
	 */
	public String getReceivedFee() {
		return receivedFee;
	}
	/**
	 * @param receivedFee the receivedFee to set
	 */
	public void setReceivedFee(String receivedFee) {
		this.receivedFee = receivedFee;
	}
	/**
	 * @return the feeRate
	 */
	public String getFeeRate() {
		return feeRate;
	}
	/**
	 * @param feeRate the feeRate to set
	 */
	public void setFeeRate(String feeRate) {
		this.feeRate = feeRate;
	}
	/**
	 * @return the satisfaction
	 */
	public String getSatisfaction() {
		return satisfaction;
	}
	/**
	 * @param satisfaction the satisfaction to set
	 */
	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}
	/**
	 * @return the parkingCount
	 */
	public String getParkingCount() {
		return parkingCount;
	}
	/**
	 * @param parkingCount the parkingCount to set
	 */
	public void setParkingCount(String parkingCount) {
		this.parkingCount = parkingCount;
	}
	/**
	 * @return the floorArea
	 */
	public String getFloorArea() {
		return floorArea;
	}
	/**
	 * @param floorArea the floorArea to set
	 */
	public void setFloorArea(String floorArea) {
		this.floorArea = floorArea;
	}
}
