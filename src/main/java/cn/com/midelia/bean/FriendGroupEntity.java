/*
 * Serializable record of a friend group: its ID and name, its total and online friend counts, its
 * display position and the IDs of its members. The counts are stored as given and are not derived
 * from group_users here.
 */
package cn.com.midelia.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendGroupEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public int group_id;         //组id
	public String group_name;    //组名字
	public int group_allcount;   //这个组里所有好友数
	public int group_olinecount; //这个组里在线好友数
	public long group_position;  //这个组显示的位置
	public ArrayList<Integer> group_users;  //改组里面所有用户的id
	
	public FriendGroupEntity() {
		super();
	} 

	/**
	 * The member list is stored as passed, not copied.
	 */
	public FriendGroupEntity(int group_id, String group_name,
			int group_allcount, int group_olinecount, long group_position,ArrayList<Integer> group_users) {
		super();
		this.group_id = group_id;
		this.group_name = group_name;
		this.group_allcount = group_allcount;
		this.group_olinecount = group_olinecount;
		this.group_position = group_position;
		this.group_users = group_users;
	}

	@Override
	public String toString() {
		// group_users is left out of the printed form.
		return "FriendGroupEntity [group_id=" + group_id + ", group_name="
				+ group_name + ", group_allcount=" + group_allcount
				+ ", group_olinecount=" + group_olinecount + ", group_position=" + group_position + "]";
	}
 
}
