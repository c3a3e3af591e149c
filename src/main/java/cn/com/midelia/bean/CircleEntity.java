/*
 * Serializable record of one circle: its ID, the IDs of its member users, whether it is visible,
 * and its version number. The constructor keeps the given member list itself rather than a copy.
 */
package cn.com.midelia.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleEntity implements Serializable {
   	private static final long serialVersionUID = 1L;
   	public int circleId;
   	/**
   	 * Holds boxed Integer user IDs and is null unless it is set through the constructor or
   	 * assigned directly.
   	 */
   	public ArrayList<Integer> circleUsers;
   	public boolean circleOpen; //true可见，false不可见
   	public int circleVersion;
   
   	public CircleEntity() {
   		super();
  	} 
	public CircleEntity(int circleId, ArrayList<Integer> circleUsers,
			boolean circleOpen, int circleVersion) {
		super();
		this.circleId = circleId;
		this.circleUsers = circleUsers;
		this.circleOpen = circleOpen;
		this.circleVersion = circleVersion;
	}
	@Override
	public String toString() {
		return "CircleEntity [circleId=" + circleId + ", circleUsers="
				+ circleUsers + ", circleOpen=" + circleOpen
				+ ", circleVersion=" + circleVersion + "]";
	}
	
	 
}
