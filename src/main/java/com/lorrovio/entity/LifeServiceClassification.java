/*
 * Holds one entry of the life-service list as a flat bean of text fields, read and written only
 * through plain getters and setters with no checks or conversions. Every value, including the
 * dates, the order number and the flags, is kept as a String, so callers parse any number or date
 * themselves. toString gathers all twelve fields into one line for logging.
 */
package com.lorrovio.entity;

import java.io.Serializable;

/**
 * @说明： 生活服务功能列表
 */
public class LifeServiceClassification implements Serializable {
	private String ROW_ID;
	private String STATUS;
	private String LIFESER_NAME;
	private String LIFESER_IMAGE;
	private String LIFESER_URL;
	private String DISCOUNT_INFO;
	/**
	 * PARENTID is a plain String with no link to any other object here; nothing checks that it
	 * matches the ROW_ID of another entry.
	 */
	private String PARENTID;
	private String CREATED_DATE;
	private String LAST_UPD_DATE;
	/**
	 * ORDERNUMBER is kept as text, so sorting on it compares character by character: "10" comes
	 * before "9" unless the caller converts it to a number first.
	 */
	private String ORDERNUMBER;
	private String UNIQUE_FLAG;
	/**
	 * Child holds one String rather than a collection of these beans; the class neither parses nor
	 * checks its content.
	 */
	private String Child;

	public String getROW_ID() {
		return ROW_ID;
	}

	public void setROW_ID(String value) {
		this.ROW_ID = value;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String value) {
		this.STATUS = value;
	}

	public String getLIFESER_NAME() {
		return LIFESER_NAME;
	}

	public void setLIFESER_NAME(String value) {
		this.LIFESER_NAME = value;
	}

	public String getLIFESER_IMAGE() {
		return LIFESER_IMAGE;
	}

	public void setLIFESER_IMAGE(String value) {
		this.LIFESER_IMAGE = value;
	}

	public String getLIFESER_URL() {
		return LIFESER_URL;
	}

	public void setLIFESER_URL(String value) {
		this.LIFESER_URL = value;
	}

	public String getDISCOUNT_INFO() {
		return DISCOUNT_INFO;
	}

	public void setDISCOUNT_INFO(String value) {
		this.DISCOUNT_INFO = value;
	}

	public String getPARENTID() {
		return PARENTID;
	}

	public void setPARENTID(String value) {
		this.PARENTID = value;
	}

	public String getCREATED_DATE() {
		return CREATED_DATE;
	}

	public void setCREATED_DATE(String value) {
		this.CREATED_DATE = value;
	}

	public String getLAST_UPD_DATE() {
		return LAST_UPD_DATE;
	}

	public void setLAST_UPD_DATE(String value) {
		this.LAST_UPD_DATE = value;
	}

	public String getORDERNUMBER() {
		return ORDERNUMBER;
	}

	public void setORDERNUMBER(String value) {
		this.ORDERNUMBER = value;
	}

	public String getUNIQUE_FLAG() {
		return UNIQUE_FLAG;
	}

	public void setUNIQUE_FLAG(String value) {
		this.UNIQUE_FLAG = value;
	}

	public String getChild() {
		return Child;
	}

	public void setChild(String value) {
		this.Child = value;
	}


	@Override
	public String toString() {
		// Builds the text by plain concatenation, so a field that was never set prints as the word
		// null instead of failing.
		return "LifeServiceClassification [ROW_ID=" + ROW_ID + ", STATUS="
				+ STATUS + ", LIFESER_NAME=" + LIFESER_NAME
				+ ", LIFESER_IMAGE=" + LIFESER_IMAGE + ", LIFESER_URL="
				+ LIFESER_URL + ", DISCOUNT_INFO=" + DISCOUNT_INFO
				+ ", PARENTID=" + PARENTID + ", CREATED_DATE=" + CREATED_DATE
				+ ", LAST_UPD_DATE=" + LAST_UPD_DATE + ", ORDERNUMBER="
				+ ORDERNUMBER + ", UNIQUE_FLAG=" + UNIQUE_FLAG + ", Child="
				+ Child + "]";
	}

}
