/*
 * Holds one repayment instalment as String fields with getters, setters and a toString. Amounts
 * such as planFee, overAmount and curSumAmount are stored independently, and the class neither
 * adds them nor checks that they agree. The sum described for curSumAmount therefore exists only
 * if whoever fills the object computes it.
 */
package com.lorrovio.entity;

public class JDRepayment {

	// 还款唯一id
	private String planNo;
	// 期数
	private String curPlanNum;
	// 总期数
	private String planNum;
	// 还款日
	private String limitPayDate;
	//逾期费
	private String overAmount;
	// 当前月租
	private String planFee;
	// 当前应还款
	private String shouldPayAmount;
	// 物业名、月份、房间号
	private String productName;
	// 当前月租+逾期费
	private String curSumAmount;
	// 借款ID
	private String loanId;
	// 流水订单号
	private String orderId;
	// 最终应还款
	private String amount;

	public String getPlanNo() {
		return planNo;
	}

	public void setPlanNo(String planNo) {
		this.planNo = planNo;
	}

	/**
	 * curPlanNum and planNum are text, so telling whether this is the last instalment, as in 3 of
	 * 3, means parsing both numbers or comparing the exact strings.
	 */
	public String getCurPlanNum() {
		return curPlanNum;
	}

	public void setCurPlanNum(String curPlanNum) {
		this.curPlanNum = curPlanNum;
	}

	public String getPlanNum() {
		return planNum;
	}

	public void setPlanNum(String planNum) {
		this.planNum = planNum;
	}

	public String getLimitPayDate() {
		return limitPayDate;
	}

	public void setLimitPayDate(String limitPayDate) {
		this.limitPayDate = limitPayDate;
	}

	public String getOverAmount() {
		return overAmount;
	}

	public void setOverAmount(String overAmount) {
		this.overAmount = overAmount;
	}

	public String getPlanFee() {
		return planFee;
	}

	public void setPlanFee(String planFee) {
		this.planFee = planFee;
	}

	public String getShouldPayAmount() {
		return shouldPayAmount;
	}

	public void setShouldPayAmount(String shouldPayAmount) {
		this.shouldPayAmount = shouldPayAmount;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * With a planFee of 1000 and an overAmount of 50, the field comment implies 1050 here, but
	 * that figure has to be supplied through setCurSumAmount.
	 */
	public String getCurSumAmount() {
		return curSumAmount;
	}

	public void setCurSumAmount(String curSumAmount) {
		this.curSumAmount = curSumAmount;
	}

	public String getLoanId() {
		return loanId;
	}

	public void setLoanId(String loanId) {
		this.loanId = loanId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * amount is a separate field from shouldPayAmount and curSumAmount, and reading it never
	 * derives anything from them.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order, with unset ones shown as null.
		return "JDRepayment [planNo=" + planNo + ", curPlanNum=" + curPlanNum + ", planNum=" + planNum
				+ ", limitPayDate=" + limitPayDate + ", overAmount=" + overAmount + ", planFee=" + planFee
				+ ", shouldPayAmount=" + shouldPayAmount + ", productName=" + productName + ", curSumAmount="
				+ curSumAmount + ", loanId=" + loanId + ", orderId=" + orderId + ", amount=" + amount + "]";
	}
}
