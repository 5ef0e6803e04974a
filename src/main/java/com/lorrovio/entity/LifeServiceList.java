/*
 * Wraps one page of life-service results together with paging values, a total, a flag and a
 * message, all passed through untouched by plain getters and setters.
 */
package com.lorrovio.entity;

import java.util.List;

/**
 * @说明： 生活服务二级列表
 */
public class LifeServiceList {

	private String flag;
	/**
	 * The paging values and the total are Strings, so arithmetic such as working out a page count
	 * needs them parsed first.
	 */
	private String PageIndex;
	private String PageSize;

	private String totalCounts;
	private String IsResult;
	private String message;

	private List<LifeService> result;


	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}


	public String getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(String value) {
		this.PageIndex = value;
	}

	public String getPageSize() {
		return PageSize;
	}

	public void setPageSize(String value) {
		this.PageSize = value;
	}


	public String getTotalCounts() {
		return totalCounts;
	}

	public void setTotalCounts(String totalCounts) {
		this.totalCounts = totalCounts;
	}

	public String getIsResult() {
		return IsResult;
	}

	public void setIsResult(String value) {
		this.IsResult = value;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<LifeService> getResult() {
		return result;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show
	 * through getResult.
	 */
	public void setResult(List<LifeService> result) {
		this.result = result;
	}

}
