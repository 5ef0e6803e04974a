/*
 * Describes one room as eighteen text fields covering its location, size, type, status, display
 * settings and bed count, handled only by plain getters and setters. No field is validated or
 * converted, and toString prints all eighteen in declaration order.
 */
package com.lorrovio.entity;

/**
 * @说明： 房间实体
 */
public class Room {

	/**
	 * BuildingNo, FloorNo and RoomNo are separate Strings; the class does not derive FullName from
	 * them, so FullName can disagree with the parts unless the caller keeps them in step.
	 */
	private String BuildingNo ;
	private String FloorNo ;
	private String FullName ;
	/**
	 * Area is text with no unit or number check; a value like "35.5" must be parsed by the caller
	 * before any calculation.
	 */
	private String Area ;
	private String RoomType ;
	private String Orientation ;
	/**
	 * Status and ValidStatus are independent; setting one never changes the other.
	 */
	private String Status ;
	private String ValidStatus ;
	private String DefaultImgPath ;
	/**
	 * ConfigurationString is kept as one String and never split or parsed here.
	 */
	private String ConfigurationString ;
	private String Remark ;
	private String Description ;
	private String RoomNo ;
	/**
	 * IsModelRoom and IsDisplay are Strings, not booleans, so a check on them must compare text,
	 * and either can be null when unset.
	 */
	private String IsModelRoom ;
	private String IsDisplay ;
	/**
	 * SortOrder is text, so ordering rooms by it directly puts "10" before "2"; convert to a
	 * number first.
	 */
	private String SortOrder ;
	private String Type ;
	private String BedCount ;

	public String getBuildingNo() {
		return BuildingNo;
	}

	public void setBuildingNo(String value) {
		this.BuildingNo = value;
	}

	public String getFloorNo() {
		return FloorNo;
	}

	public void setFloorNo(String value) {
		this.FloorNo = value;
	}

	public String getFullName() {
		return FullName;
	}

	public void setFullName(String value) {
		this.FullName = value;
	}

	public String getArea() {
		return Area;
	}

	public void setArea(String value) {
		this.Area = value;
	}

	public String getRoomType() {
		return RoomType;
	}

	public void setRoomType(String value) {
		this.RoomType = value;
	}

	public String getOrientation() {
		return Orientation;
	}

	public void setOrientation(String value) {
		this.Orientation = value;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String value) {
		this.Status = value;
	}

	public String getValidStatus() {
		return ValidStatus;
	}

	public void setValidStatus(String value) {
		this.ValidStatus = value;
	}

	public String getDefaultImgPath() {
		return DefaultImgPath;
	}

	public void setDefaultImgPath(String value) {
		this.DefaultImgPath = value;
	}

	public String getConfigurationString() {
		return ConfigurationString;
	}

	public void setConfigurationString(String value) {
		this.ConfigurationString = value;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String value) {
		this.Remark = value;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String value) {
		this.Description = value;
	}

	public String getRoomNo() {
		return RoomNo;
	}

	public void setRoomNo(String value) {
		this.RoomNo = value;
	}

	public String getIsModelRoom() {
		return IsModelRoom;
	}

	public void setIsModelRoom(String value) {
		this.IsModelRoom = value;
	}

	public String getIsDisplay() {
		return IsDisplay;
	}

	public void setIsDisplay(String value) {
		this.IsDisplay = value;
	}

	public String getSortOrder() {
		return SortOrder;
	}

	public void setSortOrder(String value) {
		this.SortOrder = value;
	}

	public String getType() {
		return Type;
	}

	public void setType(String value) {
		this.Type = value;
	}

	public String getBedCount() {
		return BedCount;
	}

	public void setBedCount(String value) {
		this.BedCount = value;
	}

	@Override
	public String toString() {
		// Each field is concatenated in turn, so unset ones show as null.
		return "Room [BuildingNo=" + BuildingNo + ", FloorNo=" + FloorNo
				+ ", FullName=" + FullName + ", Area=" + Area + ", RoomType="
				+ RoomType + ", Orientation=" + Orientation + ", Status="
				+ Status + ", ValidStatus=" + ValidStatus
				+ ", DefaultImgPath=" + DefaultImgPath
				+ ", ConfigurationString=" + ConfigurationString + ", Remark="
				+ Remark + ", Description=" + Description + ", RoomNo="
				+ RoomNo + ", IsModelRoom=" + IsModelRoom + ", IsDisplay="
				+ IsDisplay + ", SortOrder=" + SortOrder + ", Type=" + Type
				+ ", BedCount=" + BedCount + "]";
	}

	

}
