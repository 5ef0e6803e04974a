/*
 * Holds one store as eight text fields with plain getters and setters, and toString prints all
 * eight in declaration order.
 */
package com.lorrovio.entity;

/**
 * @说明： 店铺实体
 */
public class Store {

	/**
	 * ID and StoreCode are two separate identifiers, and nothing here ties one to the other.
	 */
	private String ID ;
	private String StoreCode ;
	private String SourceType ;
	/**
	 * MinPrice is a String, so comparing stores by price needs it parsed; as text, "100" sorts
	 * before "20".
	 */
	private String MinPrice ;
	private String Name ;
	private String Address ;
	private String ImgUrl ;
	private String Title;

	public String getID() {
		return ID;
	}

	public void setID(String value) {
		this.ID = value;
	}

	public String getStoreCode() {
		return StoreCode;
	}

	public void setStoreCode(String value) {
		this.StoreCode = value;
	}

	public String getSourceType() {
		return SourceType;
	}

	public void setSourceType(String value) {
		this.SourceType = value;
	}

	public String getMinPrice() {
		return MinPrice;
	}

	public void setMinPrice(String value) {
		this.MinPrice = value;
	}

	public String getName() {
		return Name;
	}

	public void setName(String value) {
		this.Name = value;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String value) {
		this.Address = value;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String value) {
		this.ImgUrl = value;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	@Override
	public String toString() {
		// Plain concatenation prints unset fields as null rather than throwing.
		return "Store [ID=" + ID + ", StoreCode=" + StoreCode + ", SourceType="
				+ SourceType + ", MinPrice=" + MinPrice + ", Name=" + Name
				+ ", Address=" + Address + ", ImgUrl=" + ImgUrl + ", Title="
				+ Title + "]";
	}

	
}
