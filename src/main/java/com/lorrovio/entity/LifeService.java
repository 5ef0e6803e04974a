/*
 * Represents one life-service entry that can hold a list of child entries, forming two levels:
 * each LifeService holds LifeServiceChiId items, and those in turn hold only plain strings. Fields
 * are reached through getters and setters with no checks. STATUS and flag are ints that default to
 * 0 when never set, while the String fields and Child default to null.
 */
package com.lorrovio.entity;

import java.util.List;

public class LifeService {
	

	// 流水号
	private String ROW_ID;
	// 状态
	private int STATUS;
	//生活服务名称
	private String LIFESER_NAME;
	//生活服务图片
	private String LIFESER_IMAGE;
	//生活服务地址
	private String LIFESER_URL;
	//优惠信息
	private String DISCOUNT_INFO;
	//上级流水
	private String PARENTID;
	//创建时间
	private String CREATED_DATE;
	//修改时间
	private String LAST_UPD_DATE;
	//排序
	private String ORDERNUMBER;
	//唯一标志 0：无；1：有
	private String UNIQUE_FLAG;
	/**
	 * flag has no counterpart in LifeServiceChiId, so it exists only at the top level.
	 */
	private int flag;
	
	/**
	 * getChild returns this stored list itself, so changes made through the returned list are
	 * visible to this object; it stays null until setChild is called.
	 */
	private List<LifeServiceChiId> Child;

	
	
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setROW_ID(String rOW_ID) {
		ROW_ID = rOW_ID;
	}
	public String getROW_ID() {
		return ROW_ID;
	}
	public void setSTATUS(int sTATUS) {
		this.STATUS = sTATUS;
	}
	public int getSTATUS() {
		return STATUS;
	}
	
	public void setLIFESER_NAME(String lIFESER_NAME) {
		LIFESER_NAME = lIFESER_NAME;
	}
	public String getLIFESER_NAME() {
		return LIFESER_NAME;
	}
	public void setLIFESER_IMAGE(String lIFESER_IMAGE) {
		LIFESER_IMAGE = lIFESER_IMAGE;
	}
	public String getLIFESER_IMAGE() {
		return LIFESER_IMAGE;
	}
	public void setLIFESER_URL(String lIFESER_URL) {
		LIFESER_URL = lIFESER_URL;
	}
	public String getLIFESER_URL() {
		return LIFESER_URL;
	}
	public void setDISCOUNT_INFO(String dISCOUNT_INFO) {
		DISCOUNT_INFO = dISCOUNT_INFO;
	}
	public String getDISCOUNT_INFO() {
		return DISCOUNT_INFO;
	}
	public void setPARENTID(String pARENTID) {
		PARENTID = pARENTID;
	}
	public String getPARENTID() {
		return PARENTID;
	}
	public String getCREATED_DATE() {
		return CREATED_DATE;
	}
	public void setCREATED_DATE(String cREATED_DATE) {
		CREATED_DATE = cREATED_DATE;
	}
	public String getLAST_UPD_DATE() {
		return LAST_UPD_DATE;
	}
	public void setLAST_UPD_DATE(String lAST_UPD_DATE) {
		LAST_UPD_DATE = lAST_UPD_DATE;
	}
	public void setORDERNUMBER(String oRDERNUMBER) {
		ORDERNUMBER = oRDERNUMBER;
	}
	public String getORDERNUMBER() {
		return ORDERNUMBER;
	}
	public void setUNIQUE_FLAG(String uNIQUE_FLAG) {
		this.UNIQUE_FLAG = uNIQUE_FLAG;
	}
	public String getUNIQUE_FLAG() {
		return UNIQUE_FLAG;
	}
	public List<LifeServiceChiId> getChild() {
		return Child;
	}
	public void setChild(List<LifeServiceChiId> child) {
		Child = child;
	}
	
	
}
