/*
 * Carries one customer record that combines login details, store and building names and a date
 * range, all as unvalidated Strings behind plain getters and setters. customerId sits outside the
 * block of opening-status fields marked by the star comments. toString prints every field,
 * customerId first, and shows unset ones as null. Name and StoreName are separate fields even
 * though both are described as the store name, so setting one does not fill the other.
 */
package com.lorrovio.entity;

public class HistoryRecord {
	
	/**
	 * The setter needs this. because its parameter has the same name; the capitalised fields below
	 * avoid the clash by differing in case from their parameters.
	 */
	private  String customerId;
	
	//***************************用户开通状态
	private String RoomID ;// 	---	---	房源ID
	private String Phone;// 	---	---	服务热线
	private String Name;//		--	--	门店名称
	private String FullName;//		--	--	公司全称
	/**
	 * Status is text, so the codes 1 and 2 are compared as strings, and any other value is stored
	 * as given.
	 */
	private String Status ;// 	---	---	1 正常使用 2隐藏 状态
	private String UserPhone;//		--	--	登录账号手机号
	private String Pwd; //			--	--	登录密码
	
	private String StoreName;//		--	--	门店名称
	private String BuildingName;//	--	--	楼宇名称
	private String StartDate;//		--	--	开始日期
	private String EndDate	;//		--	--	结束日期
	/**
	 * Dates and times are kept as raw strings with no format enforced, so any ordering or range
	 * check needs them parsed first.
	 */
	private String CreateTime	;//	--	---	创建时间
	private String RowModifyDate;//	--	--	修改日期
	/**
	 * SortOrder is a String, so sorting on it directly compares text, where "10" comes before "9".
	 */
	private String SortOrder	;//	--	--	排序号
	//***************************用户开通状态
	
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	/***********************************用户开通需要字段****************************************/
	public String getRoomID() {
		return RoomID;
	}
	public void setRoomID(String roomID) {
		RoomID = roomID;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getFullName() {
		return FullName;
	}
	public void setFullName(String fullName) {
		FullName = fullName;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getUserPhone() {
		return UserPhone;
	}
	public void setUserPhone(String userPhone) {
		UserPhone = userPhone;
	}
	public String getPwd() {
		return Pwd;
	}
	public void setPwd(String pwd) {
		Pwd = pwd;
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
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getRowModifyDate() {
		return RowModifyDate;
	}
	public void setRowModifyDate(String rowModifyDate) {
		RowModifyDate = rowModifyDate;
	}
	public String getSortOrder() {
		return SortOrder;
	}
	public void setSortOrder(String sortOrder) {
		SortOrder = sortOrder;
	}
	/***********************************用户开通需要字段****************************************/
	@Override
	public String toString() {
		return "HistoryRecord [customerId=" + customerId + ", RoomID="
				+ RoomID + ", Phone=" + Phone + ", Name=" + Name
				+ ", FullName=" + FullName + ", Status=" + Status
				+ ", UserPhone=" + UserPhone + ", Pwd=" + Pwd + ", StoreName="
				+ StoreName + ", BuildingName=" + BuildingName + ", StartDate="
				+ StartDate + ", EndDate=" + EndDate + ", CreateTime="
				+ CreateTime + ", RowModifyDate=" + RowModifyDate
				+ ", SortOrder=" + SortOrder + "]";
	}
	
	

}
