/*
 * Serializable record of one application: who applied, the verification text, the target friend
 * group, the kind of application, when it was made, and the group's name and number for group
 * cases. Fields are public; the nine-argument constructor sets them in declaration order, and
 * toString prints all of them.
 */
package cn.com.midelia.bean;

import java.io.Serializable;

public class ApplyMessageEntity implements Serializable{
	private static final long serialVersionUID = 8430640887619505436L;
	public int friendId; //如果是群申请，这个friendId就是群id，反之就是好友id
	public String friendLoginName;
	public String friendDisplayName;
	public String comments; //验证信息
	public int groupId; //好友分组id
	public int applyType;//1、好友申请，2、群申请，  3、群邀请 
	public String applyDate;   //申请时间
	public String groupName;    //栗米群的名字
	public String groupNumber;  //栗米群的群号
	
	public ApplyMessageEntity() {
		super();
	} 

	public ApplyMessageEntity(int friendId, String friendLoginName, String friendDisplayName,
			String comments, int groupId, int applyType, String applyDate, String groupName, String groupNumber) {
		super();
		this.friendId = friendId;
		this.friendLoginName = friendLoginName;
		this.friendDisplayName = friendDisplayName;
		this.comments = comments;
		this.groupId = groupId;
		this.applyType = applyType;
		this.applyDate = applyDate;
		this.groupName = groupName;
		this.groupNumber = groupNumber;
	}

	@Override
	public String toString() {
		return "ApplyMessageEntity [friendId=" + friendId
				+ ", friendLoginName=" + friendLoginName + ", friendDisplayName="
				+ friendDisplayName + ", comments=" + comments + ", groupId="
				+ groupId + ", applyType=" + applyType + ", applyDate = " + applyDate + ", groupName = " + groupName + ", groupNumber = " + groupNumber + "]";
	}
}
