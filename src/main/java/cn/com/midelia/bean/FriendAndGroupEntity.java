/*
 * Serializable record of one friend group: its id, name, total and online counts, display position
 * and member list. The no-argument constructor leaves the list null.
 */
package cn.com.midelia.bean;

import cn.com.midelia.databases.FriendInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 分组表
 */
public class FriendAndGroupEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public int group_id;
	public String group_name;
	public int group_allcount;//总的好友数
	public int group_olinecount;//在线个数
	/**
	 * Kept as a long, unlike the int counts.
	 */
	public long group_position;//显示的位子
	public ArrayList<FriendInfo> friendEntities;//好友
	public FriendAndGroupEntity(){
		
	}
	public FriendAndGroupEntity(int group_id, String group_name,
			int group_allcount, int group_olinecount, long group_position,
			ArrayList<FriendInfo> friendEntities) {
		super();
		this.group_id = group_id;
		this.group_name = group_name;
		this.group_allcount = group_allcount;
		this.group_olinecount = group_olinecount;
		this.group_position = group_position;
		this.friendEntities = friendEntities;
	}
	@Override
	public String toString() {
		// A null member list prints as "null" rather than throwing.
		return "FriendAndGroupEntity [group_id=" + group_id + ", group_name="
				+ group_name + ", group_allcount=" + group_allcount
				+ ", group_olinecount=" + group_olinecount
				+ ", group_position=" + group_position + ", friendEntities="
				+ (friendEntities!=null?friendEntities.toString():friendEntities) + "]";
	}
	
}
