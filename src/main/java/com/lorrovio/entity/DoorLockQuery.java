package com.lorrovio.entity;

/**
 * A door lock the customer may open, as GetCustomerPower lists it: the room it is fitted to.
 */
public class DoorLockQuery {

	private String StoreCode;//		--	--	门店编号
	private String StoreName;//		--	--	门店名称
	private String BuildingName;//	--	--	楼宇名称
	private String FullName;//		--	--	房间名称

	public String getStoreCode() {
		return StoreCode;
	}
	public void setStoreCode(String storeCode) {
		StoreCode = storeCode;
	}
	public String getStoreName() {
		return StoreName;
	}
	public void setStoreName(String storeName) {
		StoreName = storeName;
	}
	public String getBuildingName() {
		return BuildingName;
	}
	public void setBuildingName(String buildingName) {
		BuildingName = buildingName;
	}
	public String getFullName() {
		return FullName;
	}
	public void setFullName(String fullName) {
		FullName = fullName;
	}
	// 房间选择器显示的文字
	public String getPickerViewText() {
		// The parts are joined with no separator, and a part that is not set shows as "null".
		return StoreName + BuildingName + FullName;
	}
}
