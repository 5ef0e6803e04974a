/*
 * Holds one invoice line as nine text fields with plain getters and setters, and prints them all
 * in toString for logging.
 */
package com.lorrovio.entity;

//发票内容信息
public class PreviewList {
	private String ProjectName ;
	private String SpecificationsModel ;
	private String Unit ;
	/**
	 * ProjectNumber, ProjectPrice, ProjectAmount, TaxRate and Tax are all Strings and no method
	 * here relates them, so any totals or tax must be parsed, computed and checked by the caller.
	 */
	private String ProjectNumber ;
	private String ProjectPrice ;
	private String ProjectAmount ;
	private String TaxRate ;
	private String Tax ;
	/**
	 * PurchaserTaxpayerCode is stored on each line exactly as given, with no format check.
	 */
	private String PurchaserTaxpayerCode;

	public String getProjectName() {
		return ProjectName;
	}

	public void setProjectName(String value) {
		this.ProjectName = value;
	}

	public String getSpecificationsModel() {
		return SpecificationsModel;
	}

	public void setSpecificationsModel(String value) {
		this.SpecificationsModel = value;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String value) {
		this.Unit = value;
	}

	public String getProjectNumber() {
		return ProjectNumber;
	}

	public void setProjectNumber(String value) {
		this.ProjectNumber = value;
	}

	public String getProjectPrice() {
		return ProjectPrice;
	}

	public void setProjectPrice(String value) {
		this.ProjectPrice = value;
	}

	public String getProjectAmount() {
		return ProjectAmount;
	}

	public void setProjectAmount(String value) {
		this.ProjectAmount = value;
	}

	public String getTaxRate() {
		return TaxRate;
	}

	public void setTaxRate(String value) {
		this.TaxRate = value;
	}

	public String getTax() {
		return Tax;
	}

	public void setTax(String value) {
		this.Tax = value;
	}

	public String getPurchaserTaxpayerCode() {
		return PurchaserTaxpayerCode;
	}

	public void setPurchaserTaxpayerCode(String value) {
		this.PurchaserTaxpayerCode = value;
	}

	@Override
	public String toString() {
		// Concatenation turns unset fields into the word null, so even an empty line still prints
		// all nine names.
		return "PreviewList [ProjectName=" + ProjectName
				+ ", SpecificationsModel=" + SpecificationsModel + ", Unit="
				+ Unit + ", ProjectNumber=" + ProjectNumber + ", ProjectPrice="
				+ ProjectPrice + ", ProjectAmount=" + ProjectAmount
				+ ", TaxRate=" + TaxRate + ", Tax=" + Tax
				+ ", PurchaserTaxpayerCode=" + PurchaserTaxpayerCode + "]";
	}
}
