/*
 * Coupon record of 23 String fields, each with a getter and setter and each printed by toString.
 * Amounts, discount, dates, times, status and the delete flag are all kept as text, and the class
 * does no parsing, validation or conversion.
 */
package com.lorrovio.entity;

public class Coupon {
        private String ID;
        private String CustomerCode;
        private String Phone;
        private String RuleID;
        private String CouponNo;
        private String SourceCode;
        private String Status;
        private String GetTime;
        private String UsedTime;
        private String ValidTime;
        /**
         * The three Target fields mirror RuleID, CouponNo and SourceCode, but nothing in this
         * class links them or keeps them in step.
         */
        private String TargetRuleID;
        private String TargetCouponNo;
        private String TargetSourceCode;
        private String Name;
        private String StartDate;
        private String DateType;
        /**
         * Amount and Discount are plain strings, so any arithmetic or formatting is left to
         * callers.
         */
        private String Amount;
        private String Discount;
        private String CouponType;
        private String VoucherType;
        private String StoreCode;
        /**
         * IsDel is stored as text and no method here reads it to filter or hide the coupon.
         */
        private String IsDel;
        private String StoreName;

        public String getID() {
            return ID;
        }

        /**
         * The parameter has the same name as the field, so the this. prefix is required; without
         * it the line would assign the parameter to itself and the field would stay unset. The
         * setters below follow the same pattern.
         */
        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCustomerCode() {
            return CustomerCode;
        }

        public void setCustomerCode(String CustomerCode) {
            this.CustomerCode = CustomerCode;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getRuleID() {
            return RuleID;
        }

        public void setRuleID(String RuleID) {
            this.RuleID = RuleID;
        }

        public String getCouponNo() {
            return CouponNo;
        }

        public void setCouponNo(String CouponNo) {
            this.CouponNo = CouponNo;
        }

        public String getSourceCode() {
            return SourceCode;
        }

        public void setSourceCode(String SourceCode) {
            this.SourceCode = SourceCode;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getGetTime() {
            return GetTime;
        }

        public void setGetTime(String GetTime) {
            this.GetTime = GetTime;
        }

        public String getUsedTime() {
            return UsedTime;
        }

        public void setUsedTime(String UsedTime) {
            this.UsedTime = UsedTime;
        }

        public String getValidTime() {
            return ValidTime;
        }

        public void setValidTime(String ValidTime) {
            this.ValidTime = ValidTime;
        }

        public String getTargetRuleID() {
            return TargetRuleID;
        }

        public void setTargetRuleID(String TargetRuleID) {
            this.TargetRuleID = TargetRuleID;
        }

        public String getTargetCouponNo() {
            return TargetCouponNo;
        }

        public void setTargetCouponNo(String TargetCouponNo) {
            this.TargetCouponNo = TargetCouponNo;
        }

        public String getTargetSourceCode() {
            return TargetSourceCode;
        }

        public void setTargetSourceCode(String TargetSourceCode) {
            this.TargetSourceCode = TargetSourceCode;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getStartDate() {
            return StartDate;
        }

        public void setStartDate(String StartDate) {
            this.StartDate = StartDate;
        }

        public String getDateType() {
            return DateType;
        }

        public void setDateType(String DateType) {
            this.DateType = DateType;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String Amount) {
            this.Amount = Amount;
        }

        public String getDiscount() {
            return Discount;
        }

        public void setDiscount(String Discount) {
            this.Discount = Discount;
        }

        public String getCouponType() {
            return CouponType;
        }

        public void setCouponType(String CouponType) {
            this.CouponType = CouponType;
        }

        public String getVoucherType() {
            return VoucherType;
        }

        public void setVoucherType(String VoucherType) {
            this.VoucherType = VoucherType;
        }

        public String getStoreCode() {
            return StoreCode;
        }

        public void setStoreCode(String StoreCode) {
            this.StoreCode = StoreCode;
        }

        public String getIsDel() {
            return IsDel;
        }

        public void setIsDel(String IsDel) {
            this.IsDel = IsDel;
        }


    public String getStoreName() {
        return StoreName;
    }

    /**
     * The parameter name differs from the field's, so the field can be assigned without this.
     */
    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    @Override
    public String toString() {
        // Fields that were never set print as "null", so the output lists all 23 keys even for a
        // partly filled coupon.
        return "Coupon [ID=" + ID + ", CustomerCode=" + CustomerCode + ", Phone=" + Phone + ", RuleID=" + RuleID
                + ", CouponNo=" + CouponNo + ", SourceCode=" + SourceCode + ", Status=" + Status + ", GetTime="
                + GetTime + ", UsedTime=" + UsedTime + ", ValidTime=" + ValidTime + ", TargetRuleID=" + TargetRuleID
                + ", TargetCouponNo=" + TargetCouponNo + ", TargetSourceCode=" + TargetSourceCode + ", Name=" + Name
                + ", StartDate=" + StartDate + ", DateType=" + DateType + ", Amount=" + Amount + ", Discount="
                + Discount + ", CouponType=" + CouponType + ", VoucherType=" + VoucherType + ", StoreCode=" + StoreCode
                + ", IsDel=" + IsDel + ", StoreName=" + StoreName + "]";
    }
}
