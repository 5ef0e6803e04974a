/*
 * Carries one monthly-ticket entry for a line, with its state, two counts, start and end times and
 * a list of customer-type rows held in the nested People class. All values are Strings moved in
 * and out by plain accessors without checks. toString appends the customer-type list through that
 * list's own toString.
 */
package com.lorrovio.entity;

import java.util.List;

public class MothTicket {
	private String SpecialLineId ;
	private String TicketStateStr ;
	/**
	 * TotalFrequency and SurplusFrequencyStr are both text; compared as Strings, "3" sorts after
	 * "10", so parse them before comparing.
	 */
	private String TotalFrequency;
	private String SurplusFrequencyStr;
	/**
	 * StartTime and EndTime are plain text; nothing here checks their format or that one comes
	 * before the other.
	 */
	private String StartTime ;
	private String EndTime;
	private String SpecialLineName ;
	private List<People> GetCustomerTypeLi ;
	
	public String getSpecialLineId() {
		return SpecialLineId;
	}

	public void setSpecialLineId(String value) {
		this.SpecialLineId = value;
	}


	public String getTicketStateStr() {
		return TicketStateStr;
	}

	public void setTicketStateStr(String value) {
		this.TicketStateStr = value;
	}

	public String getTotalFrequency() {
		return TotalFrequency;
	}

	public void setTotalFrequency(String value) {
		this.TotalFrequency = value;
	}

	public String getSurplusFrequencyStr() {
		return SurplusFrequencyStr;
	}

	public void setSurplusFrequencyStr(String value) {
		this.SurplusFrequencyStr = value;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String value) {
		this.StartTime = value;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String value) {
		this.EndTime = value;
	}

	public String getSpecialLineName() {
		return SpecialLineName;
	}

	public void setSpecialLineName(String value) {
		this.SpecialLineName = value;
	}

	public List<People> getGetCustomerTypeLi() {
		return GetCustomerTypeLi;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the
	 * unqualified assignment reaches the field; the list is kept by reference, not copied.
	 */
	public void setGetCustomerTypeLi(List<People> getCustomerTypeLi) {
		GetCustomerTypeLi = getCustomerTypeLi;
	}
	@Override
	public String toString() {
		return "MothTicket [SpecialLineId=" + SpecialLineId
				+ ", TicketStateStr=" + TicketStateStr + ", TotalFrequency="
				+ TotalFrequency + ", SurplusFrequencyStr="
				+ SurplusFrequencyStr + ", StartTime=" + StartTime
				+ ", EndTime=" + EndTime + ", SpecialLineName="
				+ SpecialLineName + ", GetCustomerTypeLi=" + GetCustomerTypeLi
				+ "]";
	}
	/**
	 * Static nested, so a row can be built without a MothTicket instance; it repeats SpecialLineId
	 * beside a CustomerType value, and nothing checks that the two ids agree.
	 */
	public static class People{
		private String SpecialLineId ;
		private String CustomerType ;

		public String getSpecialLineId() {
			return SpecialLineId;
		}

		public void setSpecialLineId(String value) {
			this.SpecialLineId = value;
		}

		public String getCustomerType() {
			return CustomerType;
		}

		public void setCustomerType(String value) {
			this.CustomerType = value;
		}
		@Override
		public String toString() {
			return "People [SpecialLineId=" + SpecialLineId + ", CustomerType="
					+ CustomerType + "]";
		}
		
	}
}
