/*
 * Holds one carousel image entry as eight text fields with plain getters and setters; it has no
 * toString, so printing one shows only Object's class name and hash code.
 */
package com.lorrovio.entity;

/**
 * @说明： 生活服务轮播图
 */
public class SrviceCarousel  {
	private String ROW_ID;
	private String STATUS;
	private String IMAGE_NAME;
	/**
	 * LIFESER_URL and IMAGE_URL are separate values stored as given, with no check that either is
	 * a well-formed URL.
	 */
	private String LIFESER_URL;
	private String IMAGE_URL;
	/**
	 * ORDERNUMBER is text, so sorting entries by it compares characters: "10" comes before "2"
	 * unless parsed.
	 */
	private String ORDERNUMBER;
	private String CREATED_DATE;
	private String LAST_UPD_DATE;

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

	public String getIMAGE_NAME() {
		return IMAGE_NAME;
	}

	public void setIMAGE_NAME(String value) {
		this.IMAGE_NAME = value;
	}

	public String getLIFESER_URL() {
		return LIFESER_URL;
	}

	public void setLIFESER_URL(String value) {
		this.LIFESER_URL = value;
	}

	public String getIMAGE_URL() {
		return IMAGE_URL;
	}

	public void setIMAGE_URL(String value) {
		this.IMAGE_URL = value;
	}

	public String getORDERNUMBER() {
		return ORDERNUMBER;
	}

	public void setORDERNUMBER(String value) {
		this.ORDERNUMBER = value;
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

}
