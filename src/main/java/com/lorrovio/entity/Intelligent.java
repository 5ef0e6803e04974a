package com.lorrovio.entity;

/**
 * A room the customer has checked into that has a smart lock, as GetCustomerIntelligList lists it.
 */
public class Intelligent {

	private String StoreCode;//		--	--	门店编号
	private String StoresName;//	--	--	门店名称
	private String BuildingName;//	--	--	楼宇名称
	private String FloorNo;//		--	--	楼层
	private String FullName;//		--	--	房间名称

	public String getStoreCode() {
		return StoreCode;
	}
	public void setStoreCode(String storeCode) {
		StoreCode = storeCode;
	}
	public String getStoresName() {
		return StoresName;
	}
	public void setStoresName(String storesName) {
		StoresName = storesName;
	}
	public String getBuildingName() {
		return BuildingName;
	}
	public void setBuildingName(String buildingName) {
		BuildingName = buildingName;
	}
	public String getFloorNo() {
		return FloorNo;
	}
	public void setFloorNo(String floorNo) {
		FloorNo = floorNo;
	}
	public String getFullName() {
		return FullName;
	}
	public void setFullName(String fullName) {
		FullName = fullName;
	}
	// 房间选择器显示的文字
	public String getPickerViewText() {
		// Uses StoresName, not StoreCode, and leaves out FloorNo. The parts have no separator, and
		// one that is not set shows as "null".
		return StoresName + BuildingName + FullName;
	}
}
