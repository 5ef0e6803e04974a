/*
 * Holds one reservation entry as five text fields, moved through plain getters and setters and
 * printed together by toString.
 */
package com.lorrovio.entity;

/**
 * @说明： 预约列表实体
 */
public class SubscribeList  {

	/**
	 * LookTime and the two date fields are kept as text with no parsing, so ordering or comparing
	 * them is left to the caller.
	 */
	private String LookTime ;
	/**
	 * ReservationCode is stored as given; no format or uniqueness is checked here.
	 */
	private String ReservationCode ;
	private String CREATED_DATE ;
	private String StoreName ;
	private String LAST_UPD_DATE ;

	public String getLookTime() {
		return LookTime;
	}

	public void setLookTime(String value) {
		this.LookTime = value;
	}

	public String getReservationCode() {
		return ReservationCode;
	}

	public void setReservationCode(String value) {
		this.ReservationCode = value;
	}

	public String getCREATED_DATE() {
		return CREATED_DATE;
	}

	public void setCREATED_DATE(String value) {
		this.CREATED_DATE = value;
	}

	public String getStoreName() {
		return StoreName;
	}

	public void setStoreName(String value) {
		this.StoreName = value;
	}

	public String getLAST_UPD_DATE() {
		return LAST_UPD_DATE;
	}

	public void setLAST_UPD_DATE(String value) {
		this.LAST_UPD_DATE = value;
	}

	@Override
	public String toString() {
		return "SubscribeList [LookTime=" + LookTime + ", ReservationCode="
				+ ReservationCode + ", CREATED_DATE=" + CREATED_DATE
				+ ", StoreName=" + StoreName + ", LAST_UPD_DATE="
				+ LAST_UPD_DATE + "]";
	}

}
