/*
 * Holds one ride record as eleven text fields, from creation time and payment type to line, stops,
 * amount and counts, moved by plain getters and setters and printed together by toString.
 */
package com.lorrovio.entity;

//乘车记录
public class RideRecord {
	private String CreateTime ;
	/**
	 * PayType and PayTypeStr are separate fields that nothing here keeps in step; setting one
	 * leaves the other unchanged.
	 */
	private String PayType ;
	private String SpecialLineName ;
	private String StartingPoint ;
	private String EndPoint ;
	private String PayTypeStr ;
	/**
	 * MonthlyTicketOrderDetailId is a plain String with no link to any other object in this class,
	 * and it stays null until set.
	 */
	private String MonthlyTicketOrderDetailId ;
	/**
	 * RealTotal, RideNumber and TimesNum are all text, so totals across records need parsing
	 * first; as Strings, "12.5" sorts before "9".
	 */
	private String RealTotal ;
	private String RideNumber ;
	private String VendorName ;
	private String TimesNum ;

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String value) {
		this.CreateTime = value;
	}

	public String getPayType() {
		return PayType;
	}

	public void setPayType(String value) {
		this.PayType = value;
	}

	public String getSpecialLineName() {
		return SpecialLineName;
	}

	public void setSpecialLineName(String value) {
		this.SpecialLineName = value;
	}

	public String getStartingPoint() {
		return StartingPoint;
	}

	public void setStartingPoint(String value) {
		this.StartingPoint = value;
	}

	public String getEndPoint() {
		return EndPoint;
	}

	public void setEndPoint(String value) {
		this.EndPoint = value;
	}

	public String getPayTypeStr() {
		return PayTypeStr;
	}

	public void setPayTypeStr(String value) {
		this.PayTypeStr = value;
	}

	public String getMonthlyTicketOrderDetailId() {
		return MonthlyTicketOrderDetailId;
	}

	public void setMonthlyTicketOrderDetailId(String value) {
		this.MonthlyTicketOrderDetailId = value;
	}

	public String getRealTotal() {
		return RealTotal;
	}

	public void setRealTotal(String value) {
		this.RealTotal = value;
	}

	public String getRideNumber() {
		return RideNumber;
	}

	public void setRideNumber(String value) {
		this.RideNumber = value;
	}

	public String getVendorName() {
		return VendorName;
	}

	public void setVendorName(String value) {
		this.VendorName = value;
	}

	public String getTimesNum() {
		return TimesNum;
	}

	public void setTimesNum(String value) {
		this.TimesNum = value;
	}

	@Override
	public String toString() {
		// Unset fields appear as null in the output because the values are joined by plain
		// concatenation.
		return "RideRecord [CreateTime=" + CreateTime + ", PayType=" + PayType
				+ ", SpecialLineName=" + SpecialLineName + ", StartingPoint="
				+ StartingPoint + ", EndPoint=" + EndPoint + ", PayTypeStr="
				+ PayTypeStr + ", MonthlyTicketOrderDetailId="
				+ MonthlyTicketOrderDetailId + ", RealTotal=" + RealTotal
				+ ", RideNumber=" + RideNumber + ", VendorName=" + VendorName
				+ ", TimesNum=" + TimesNum + "]";
	}

}
