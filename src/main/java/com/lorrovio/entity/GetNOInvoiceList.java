/*
 * Holds one invoice charge line as plain text: each field is a String with its own getter and
 * setter, and toString prints them all in declaration order. Nothing is parsed or checked, so
 * amounts, tax and rates stay as text and any arithmetic is left to callers. A field that is never
 * set reads as null.
 */
package com.lorrovio.entity;

public class GetNOInvoiceList {

	/**
	 * Each field's description sits on the comment line below it, not above it; CreateDate has no
	 * description.
	 */
	private String ID ;
	// "ID": "发票抬头信息ID",
	private String ChargeId;
	// "ChargeId":"费用明细ID",
	private String Name;
	// "Name":"费用项目名",
	private String Amount;
	// "Amount":"金额",
	private String Tax;
	// "Tax":"税额",
	private String SchemeTaxRate;
	//"SchemeTaxRate":"税率",
	private String ChargeType;
	// "ChargeType":"费用类型"
	private String StartDate;
	// "StartDate":"本次周期开始日期",
	private String EndDate;
	// "EndDate":"下次起收日期",
	private String FeeType;
	// "FeeType":"费用分类 1 计划任务 2 水费 3电费 ",
	private String SubjectCode;
	// "SubjectCode":"科目编码"
	private String CreateDate;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getChargeId() {
		return ChargeId;
	}

	public void setChargeId(String chargeId) {
		ChargeId = chargeId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Amount and Tax are separate strings and no total is computed here, so adding them means the
	 * caller must parse both first.
	 */
	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getTax() {
		return Tax;
	}

	public void setTax(String tax) {
		Tax = tax;
	}

	public String getSchemeTaxRate() {
		return SchemeTaxRate;
	}

	public void setSchemeTaxRate(String schemeTaxRate) {
		SchemeTaxRate = schemeTaxRate;
	}

	public String getChargeType() {
		return ChargeType;
	}

	public void setChargeType(String chargeType) {
		ChargeType = chargeType;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	/**
	 * FeeType holds its category code as a String, so it has to be compared with equals against
	 * "1", "2" or "3", not with ==.
	 */
	public String getFeeType() {
		return FeeType;
	}

	public void setFeeType(String feeType) {
		FeeType = feeType;
	}

	public String getSubjectCode() {
		return SubjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		SubjectCode = subjectCode;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	@Override
	public String toString() {
		// String concatenation turns an unset field into the text null, so printing a partly
		// filled object does not throw.
		return "GetNOInvoiceList [ID=" + ID + ", ChargeId=" + ChargeId
				+ ", Name=" + Name + ", Amount=" + Amount + ", Tax=" + Tax
				+ ", SchemeTaxRate=" + SchemeTaxRate + ", ChargeType="
				+ ChargeType + ", StartDate=" + StartDate + ", EndDate="
				+ EndDate + ", FeeType=" + FeeType + ", SubjectCode="
				+ SubjectCode + ", CreateDate=" + CreateDate + "]";
	}

}
