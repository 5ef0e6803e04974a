/*
 * Holds one recharge record as fourteen text fields with plain getters and setters and no other
 * behaviour. It defines no toString, so printing one shows only the class name and hash code
 * inherited from Object.
 */
package com.lorrovio.entity;

//充值记录
public class RechargeRecord {
	private String ID ;
	private String UserId ;
	private String StoreCode ;
	private String RoomNo ;
	private String SupplierID ;
	private String SupplierCode ;
	private String Status ;
	private String MeterNo ;
	/**
	 * Money, RechargeMoney and Balance are Strings; the class never checks that they parse as
	 * numbers or that they agree with one another, so any sum, such as a balance after a recharge,
	 * must be worked out by the caller.
	 */
	private String Money ;
	private String RechargeMoney ;
	private String Balance ;
	private String Type ;
	/**
	 * Times is kept as text with no parsing or format check, so any date handling is left to the
	 * caller.
	 */
	private String Times ;
	/**
	 * Type and MemterType are two separate fields; setting one never changes or derives the other.
	 */
	private String MemterType ;

	public String getID() {
		return ID;
	}

	public void setID(String value) {
		this.ID = value;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String value) {
		this.UserId = value;
	}

	public String getStoreCode() {
		return StoreCode;
	}

	public void setStoreCode(String value) {
		this.StoreCode = value;
	}

	public String getRoomNo() {
		return RoomNo;
	}

	public void setRoomNo(String value) {
		this.RoomNo = value;
	}

	public String getSupplierID() {
		return SupplierID;
	}

	public void setSupplierID(String value) {
		this.SupplierID = value;
	}

	public String getSupplierCode() {
		return SupplierCode;
	}

	public void setSupplierCode(String value) {
		this.SupplierCode = value;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String value) {
		this.Status = value;
	}

	public String getMeterNo() {
		return MeterNo;
	}

	public void setMeterNo(String value) {
		this.MeterNo = value;
	}

	public String getMoney() {
		return Money;
	}

	public void setMoney(String value) {
		this.Money = value;
	}

	public String getRechargeMoney() {
		return RechargeMoney;
	}

	public void setRechargeMoney(String value) {
		this.RechargeMoney = value;
	}

	public String getBalance() {
		return Balance;
	}

	public void setBalance(String value) {
		this.Balance = value;
	}

	public String getType() {
		return Type;
	}

	public void setType(String value) {
		this.Type = value;
	}

	public String getTimes() {
		return Times;
	}

	public void setTimes(String value) {
		this.Times = value;
	}

	public String getMemterType() {
		return MemterType;
	}

	public void setMemterType(String value) {
		this.MemterType = value;
	}
}
