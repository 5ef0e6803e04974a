/*
 * Record of a room check-in with 18 public String fields, 17 of them with a getter and setter.
 * getPickerViewText builds a one-line label from the store name, floor, room name and two fixed
 * Chinese characters, and cuts it at 16 characters. SbName is written only by that method and is
 * left out of toString.
 */
package com.lorrovio.entity;

public class CheckInformation {

    /**
     * The fields are public and also have accessors; both routes read and write the same storage.
     */
    public String ID;
    public String StoreID;
    public String CheckInID;
    public String ContractID;
    public String RoomID;
    public String Name;
    public String Phone;
    public String StartDate;
    public String EndDate;
    public String ContractNo;
    public String Status;
    public String StoreCode;
    public String StoreName;
    public String RoomCode;
    public String FloorNo;
    public String FullName;
    public String Source;
    /**
     * Has no accessor and is set only when a label is truncated. A later short label leaves the
     * old value in place.
     */
    public String SbName;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getStoreID() {
        return StoreID;
    }

    public void setStoreID(String storeID) {
        StoreID = storeID;
    }

    public String getCheckInID() {
        return CheckInID;
    }

    public void setCheckInID(String checkInID) {
        CheckInID = checkInID;
    }

    public String getContractID() {
        return ContractID;
    }

    public void setContractID(String contractID) {
        ContractID = contractID;
    }

    public String getRoomID() {
        return RoomID;
    }

    public void setRoomID(String roomID) {
        RoomID = roomID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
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

    public String getContractNo() {
        return ContractNo;
    }

    public void setContractNo(String contractNo) {
        ContractNo = contractNo;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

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

    public String getRoomCode() {
        return RoomCode;
    }

    public void setRoomCode(String roomCode) {
        RoomCode = roomCode;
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

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    @Override
    public String toString() {
        return "CheckInformation [ID=" + ID + ", StoreID=" + StoreID + ", CheckInID=" + CheckInID + ", ContractID="
                + ContractID + ", RoomID=" + RoomID + ", Name=" + Name + ", Phone=" + Phone + ", StartDate="
                + StartDate + ", EndDate=" + EndDate + ", ContractNo=" + ContractNo + ", Status=" + Status
                + ", StoreCode=" + StoreCode + ", StoreName=" + StoreName + ", RoomCode=" + RoomCode + ", FloorNo="
                + FloorNo + ", FullName=" + FullName + ", Source=" + Source + "]";
    }

    /**
     * Example: StoreName "A店", FloorNo "3" and FullName "101" give "A店3栋101房", 8 characters, which
     * is returned as built. A 20-character label becomes its first 16 characters plus "...", 19 in
     * all. Null fields appear as the text "null".
     */
    public String getPickerViewText() {
        // length counts UTF-16 units, so each Chinese character here counts as one.
        String needShow = (StoreName + FloorNo + "栋" + FullName + "房");
        if (needShow.length()>16){
            SbName =needShow.substring(0,16)+"...";
            return SbName;
        }
        // Builds the same string as needShow again, so both branches return the same text up to
        // the cut.
        return StoreName + FloorNo + "栋" + FullName + "房";
    }
}
