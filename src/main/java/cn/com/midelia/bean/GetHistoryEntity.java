/*
 * Serializable call record: a call time string, a state, and the called phones with their statuses
 * as two arrays. The setters keep the array references they are given.
 */
package cn.com.midelia.bean;

import java.io.Serializable;

/**
 * 
 * 用户来回（电话）情况
 *
 */
public class GetHistoryEntity implements Serializable{
	private String calltime;
	private int state;
	/**
	 * Read alongside calledstatus, presumably index for index.
	 */
	private String []calledphones;
	private int []calledstatus;
	public String getCalltime() {
		return calltime;
	}
	public void setCalltime(String calltime) {
		this.calltime = calltime;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String[] getCalledphones() {
		return calledphones;
	}
	public void setCalledphones(String[] calledphones) {
		this.calledphones = calledphones;
	}
	public int[] getCalledstatus() {
		return calledstatus;
	}
	public void setCalledstatus(int[] calledstatus) {
		this.calledstatus = calledstatus;
	}
	
}
