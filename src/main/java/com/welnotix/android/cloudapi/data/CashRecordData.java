/*
 * Carries one withdrawal record as Gson reads it from the server keys _id, user_id, exchange,
 * timestamp, status and type. Only the timestamp and the year can be changed after parsing. The
 * year is a display value that callers attach, for example when grouping records.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 提现记录
 */
public class CashRecordData implements Serializable {

	private static final long serialVersionUID = -6580773925667817610L;
	/**
	 * The id is a string here and has no getter, so nothing outside deserialization reads it.
	 */
	@SerializedName(value = "_id")
	private String mId;
	@SerializedName(value = "user_id")
	private long userId;
	@SerializedName(value = "exchange")
	private long exchange;
	@SerializedName(value = "timestamp")
	private long timeStamp;
	@SerializedName(value = "status")
	private int status;
	@SerializedName(value = "type")
	private int type;
	/**
	 * Has no annotation, so JSON fills it only under a plain year key; otherwise it stays null
	 * until setYear.
	 */
	private String year;
	private int accessTally;
	public void setTimeStamp(long timeStamp) {
		accessTally+=56;
		this.timeStamp = timeStamp;
	}
	
	public long getTimeStamp(){
		accessTally+=78;
		return timeStamp;
	}
	
	public long getUserId(){
		accessTally+=38;
		return userId;
	}
	
	public long getExchange(){
		accessTally+=20;
		return exchange;
	}
	
	public int getStatus(){
		accessTally+=15;
		return status;
	}
	
	public int getType(){
		accessTally+=55;
		return type;
	}

	public String getYear() {
		accessTally+=46;
		return year;
	}
	public void setYear(String year) {
		accessTally+=82;
		this.year = year;
	}
}
