/*
 * Models one tenant contract record as a flat set of String fields, with getters, setters and a
 * toString that lists them in declaration order. Money amounts, month counts and the 1/0 flags are
 * all kept as text, even where the field comments describe them as Int, so no parsing, rounding or
 * validation happens here. The class keeps no derived state: totals such as TotalMoney are stored
 * as given, not computed from the rent, fee or month fields.
 */
package com.lorrovio.entity;

public class JDContractList {

	/**
	 * toString follows this declaration order, and a new field appears in its output only if it is
	 * also added to that chain by hand.
	 */
	private String ContractNO;
	//ContractNO	String		历史租客合同编号
	private String CustomerName;
	//CustomerName	String		客户姓名
	private String PhoneNO;
	//PhoneNO	String		联系电话
	private String SSN;
	//SSN	String		身份证号
	private String Address;
	//Address	String		身份证地址
	private String CompanyName;
	//CompanyName	String		工作单位
	private String CompanyTel;
	//CompanyTel	String		单位电话
	private String CompanyAddress;
	//CompanyAddress	String		单位地址
	private String StoreCode;
	//StoreCode	String		门店编号
	private String RoomCode;
	//RoomCode	String		房间编号
	private String CheckInDate;
	//CheckInDate	String		入住时间
	private String BookMoney;
	//BookMoney	String		订金
	private String Deposit;
	//Deposit	String		押金
	private String IncludeBook;
	//IncludeBook	Int 		续房订金:1历史是,0历史否
	private String CharterMoney;
	//CharterMoney	String		租金
	private String ServiceFee;
	//ServiceFee	String		服务费
	private String StartDate;
	//StartDate	String		开始日期
	private String EndDate;
	//EndDate	String		截止日期
	private String ContractMonth;
	//ContractMonth	String		合同月数(起租的合同月数)
	private String TotalMoney;
	//TotalMoney	String		历史应收总金额
	private String TotalServiceFee;
	//TotalServiceFee	String		历史平台费
	private String IsRentLoan;
	//IsRentLoan	Int 		是否选择先租后付:1历史是,0历史否
	private String IsFirstPayment;
	//IsFirstPayment	Int 		是否先租后付首次收款:1历史是,0历史否
	private String PaymentMonths;
	//PaymentMonths	int		已收月数(先租后付首次收款的月数)
	private String ReceivableMonths;
	//ReceivableMonths	int		应收月数(先租后付的应收月数)
	private String StoreName;
	//StoreName	String		门店名称
	
	@Override
	public String toString() {
		// An unset field appears as the text null, so the result can be built from a partly filled
		// object without throwing.
		return "JDContractList [ContractNO=" + ContractNO + ", CustomerName="
				+ CustomerName + ", PhoneNO=" + PhoneNO + ", SSN=" + SSN
				+ ", Address=" + Address + ", CompanyName=" + CompanyName
				+ ", CompanyTel=" + CompanyTel + ", CompanyAddress="
				+ CompanyAddress + ", StoreCode=" + StoreCode + ", RoomCode="
				+ RoomCode + ", CheckInDate=" + CheckInDate + ", BookMoney="
				+ BookMoney + ", Deposit=" + Deposit + ", IncludeBook="
				+ IncludeBook + ", CharterMoney=" + CharterMoney
				+ ", ServiceFee=" + ServiceFee + ", StartDate=" + StartDate
				+ ", EndDate=" + EndDate + ", ContractMonth=" + ContractMonth
				+ ", TotalMoney=" + TotalMoney + ", TotalServiceFee="
				+ TotalServiceFee + ", IsRentLoan=" + IsRentLoan
				+ ", IsFirstPayment=" + IsFirstPayment + ", PaymentMonths="
				+ PaymentMonths + ", ReceivableMonths=" + ReceivableMonths
				+ ", StoreName=" + StoreName + "]";
	}
	public String getContractNO() {
		return ContractNO;
	}
	public void setContractNO(String contractNO) {
		ContractNO = contractNO;
	}
	public String getCustomerName() {
		return CustomerName;
	}
	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}
	public String getPhoneNO() {
		return PhoneNO;
	}
	public void setPhoneNO(String phoneNO) {
		PhoneNO = phoneNO;
	}
	public String getSSN() {
		return SSN;
	}
	public void setSSN(String sSN) {
		SSN = sSN;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	public String getCompanyTel() {
		return CompanyTel;
	}
	public void setCompanyTel(String companyTel) {
		CompanyTel = companyTel;
	}
	public String getCompanyAddress() {
		return CompanyAddress;
	}
	public void setCompanyAddress(String companyAddress) {
		CompanyAddress = companyAddress;
	}
	public String getStoreCode() {
		return StoreCode;
	}
	public void setStoreCode(String storeCode) {
		StoreCode = storeCode;
	}
	public String getRoomCode() {
		return RoomCode;
	}
	public void setRoomCode(String roomCode) {
		RoomCode = roomCode;
	}
	/**
	 * CheckInDate is stored apart from StartDate, and nothing here requires the two to match or to
	 * be in order.
	 */
	public String getCheckInDate() {
		return CheckInDate;
	}
	public void setCheckInDate(String checkInDate) {
		CheckInDate = checkInDate;
	}
	/**
	 * BookMoney, Deposit, CharterMoney and ServiceFee are kept exactly as supplied, so a value
	 * such as 1500.00 keeps its formatting and trailing zeros.
	 */
	public String getBookMoney() {
		return BookMoney;
	}
	public void setBookMoney(String bookMoney) {
		BookMoney = bookMoney;
	}
	public String getDeposit() {
		return Deposit;
	}
	public void setDeposit(String deposit) {
		Deposit = deposit;
	}
	/**
	 * Returns the flag as a String, so callers test it with "1".equals(...) rather than a numeric
	 * comparison; an unset flag is null, not 0.
	 */
	public String getIncludeBook() {
		return IncludeBook;
	}
	public void setIncludeBook(String includeBook) {
		IncludeBook = includeBook;
	}
	public String getCharterMoney() {
		return CharterMoney;
	}
	public void setCharterMoney(String charterMoney) {
		CharterMoney = charterMoney;
	}
	public String getServiceFee() {
		return ServiceFee;
	}
	public void setServiceFee(String serviceFee) {
		ServiceFee = serviceFee;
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
	/**
	 * Month counts are text, so working out CharterMoney times ContractMonth, for example 2000
	 * times 12 giving 24000, needs both values parsed first because this class does no arithmetic.
	 */
	public String getContractMonth() {
		return ContractMonth;
	}
	public void setContractMonth(String contractMonth) {
		ContractMonth = contractMonth;
	}
	public String getTotalMoney() {
		return TotalMoney;
	}
	public void setTotalMoney(String totalMoney) {
		TotalMoney = totalMoney;
	}
	public String getTotalServiceFee() {
		return TotalServiceFee;
	}
	public void setTotalServiceFee(String totalServiceFee) {
		TotalServiceFee = totalServiceFee;
	}
	/**
	 * IsRentLoan, IsFirstPayment, PaymentMonths and ReceivableMonths are independent strings, and
	 * the class keeps no link between them; setting one flag never changes the month counts.
	 */
	public String getIsRentLoan() {
		return IsRentLoan;
	}
	public void setIsRentLoan(String isRentLoan) {
		IsRentLoan = isRentLoan;
	}
	public String getIsFirstPayment() {
		return IsFirstPayment;
	}
	public void setIsFirstPayment(String isFirstPayment) {
		IsFirstPayment = isFirstPayment;
	}
	public String getPaymentMonths() {
		return PaymentMonths;
	}
	public void setPaymentMonths(String paymentMonths) {
		PaymentMonths = paymentMonths;
	}
	public String getReceivableMonths() {
		return ReceivableMonths;
	}
	public void setReceivableMonths(String receivableMonths) {
		ReceivableMonths = receivableMonths;
	}
	/**
	 * StoreName is carried alongside StoreCode, and setting one never updates the other.
	 */
	public String getStoreName() {
		return StoreName;
	}
	public void setStoreName(String storeName) {
		StoreName = storeName;
	}
	
	
}
