package com.lorrovio.entity;

/**
 * One meter reading of a room, as GetMeterHistoryByRoom lists it.
 */
public class Fruit {

	/**
	 * All three values are strings and are shown exactly as given, with no formatting.
	 */
	private String ReadTime;
	private String Reading;
	private String Used;

	public String getReadTime() {
		return ReadTime;
	}

	public void setReadTime(String readTime) {
		ReadTime = readTime;
	}

	public String getReading() {
		return Reading;
	}

	public void setReading(String reading) {
		Reading = reading;
	}

	public String getUsed() {
		return Used;
	}

	public void setUsed(String used) {
		Used = used;
	}
}
