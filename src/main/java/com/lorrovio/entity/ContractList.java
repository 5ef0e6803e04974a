/*
 * Contract entry of six String fields with getters and setters, plus a label for a picker list.
 */
package com.lorrovio.entity;

public class ContractList {
    private String ContractCode;
    private String StoreName;
    private String StoreCode;
    private String SourceType;
    private String RoomCode;
    private String FullName;

    public String getContractCode() {
        return ContractCode;
    }

    public void setContractCode(String contractCode) {
        ContractCode = contractCode;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getStoreCode() {
        return StoreCode;
    }

    public void setStoreCode(String storeCode) {
        StoreCode = storeCode;
    }

    public String getSourceType() {
        return SourceType;
    }

    public void setSourceType(String sourceType) {
        SourceType = sourceType;
    }

    public String getRoomCode() {
        return RoomCode;
    }

    public void setRoomCode(String roomCode) {
        RoomCode = roomCode;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    @Override
    public String toString() {
        return "ContractList [ContractCode=" + ContractCode + ", StoreName=" + StoreName + ", StoreCode=" + StoreCode
                + ", SourceType=" + SourceType + ", RoomCode=" + RoomCode + ", FullName=" + FullName + "]";
    }

    /**
     * Example: a 10-character store name and an 8-character code give "name(code)", 20 characters.
     * Since that is over 16, it returns the first 16 characters plus "...", which cuts into the
     * code and drops the closing parenthesis.
     */
    public String getPickerViewText() {
        String pickerViewText = getStoreName() + "(" + getContractCode() + ")";
        if (pickerViewText.length()>16){
            return pickerViewText.substring(0,16)+"...";
        }
        return getStoreName() + "(" + getContractCode() + ")";
    }
}
