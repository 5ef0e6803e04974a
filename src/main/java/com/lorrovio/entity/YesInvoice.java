/*
 * Holds one issued invoice: seven header values as Strings plus a list of item rows in the nested
 * InvoiceItemsBean class, each row carrying only a project name. Accessors pass values through
 * without checks, and the item list is stored by reference, not copied.
 */
package com.lorrovio.entity;

import java.util.List;

public class YesInvoice {
	private String InvoiceCode ;
	/**
	 * TotalPriceTax is set directly as text; the item rows carry only names, so no total can be
	 * derived from them here.
	 */
	private String TotalPriceTax ;
	private String BillingDate ;
	private String PurchaserName ;
	private String Status ;
	private String ImgUrl ;
	private String SerialNumber ;
	private List<InvoiceItemsBean> invoiceItems;//发票明细项

	public String getInvoiceCode() {
		return InvoiceCode;
	}

	public void setInvoiceCode(String value) {
		this.InvoiceCode = value;
	}

	public String getTotalPriceTax() {
		return TotalPriceTax;
	}

	public void setTotalPriceTax(String value) {
		this.TotalPriceTax = value;
	}

	public String getBillingDate() {
		return BillingDate;
	}

	public void setBillingDate(String value) {
		this.BillingDate = value;
	}

	public String getPurchaserName() {
		return PurchaserName;
	}

	public void setPurchaserName(String value) {
		this.PurchaserName = value;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String value) {
		this.Status = value;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String value) {
		this.ImgUrl = value;
	}

	public String getSerialNumber() {
		return SerialNumber;
	}

	public void setSerialNumber(String value) {
		this.SerialNumber = value;
	}
	public List<InvoiceItemsBean> getInvoiceItems() {
		return invoiceItems;
	}

	public void setInvoiceItems(List<InvoiceItemsBean> invoiceItems) {
		this.invoiceItems = invoiceItems;
	}
	
	
	@Override
	public String toString() {
		// The output covers the seven header fields but not invoiceItems, so logged invoices show
		// no item names.
		return "YesInvoice [InvoiceCode=" + InvoiceCode + ", TotalPriceTax="
				+ TotalPriceTax + ", BillingDate=" + BillingDate
				+ ", PurchaserName=" + PurchaserName + ", Status=" + Status
				+ ", ImgUrl=" + ImgUrl + ", SerialNumber=" + SerialNumber + "]";
	}



	/**
	 * Static nested, so rows can be created without a YesInvoice; its toString prints just the
	 * project name.
	 */
	public static class InvoiceItemsBean{
		private String ProjectName ;
		public String getProjectName() {
			return ProjectName;
		}

		public void setProjectName(String value) {
			this.ProjectName = value;
		}
		
		@Override
		public String toString() {
			return "InvoiceItemsBean [ProjectName=" + ProjectName + "]";
		}

		
	}
}
